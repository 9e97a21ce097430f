/*
 * Coroutine helpers that run a task and call a progress callback only when the task outlasts a
 * delay.
 */
package com.borzodelivery.base.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.mibetec.base.utils.DelayedProgressTransformer

/**
 * Starts [task] in this scope; if it has not finished after [delayMillis], [onDelayedProgress] runs
 * (to show a progress that a quick task does without).
 */
fun <T> CoroutineScope.withDelayedProgress(
    delayMillis: Long = 300,
    onDelayedProgress: () -> Unit,
    task: suspend () -> T,
): Deferred<T> {
    val result = async { task() }
    // Example with 300 ms: a task done in 120 ms cancels this job through invokeOnCompletion, and
    // no progress shows. A task taking 800 ms gets onDelayedProgress at 300 ms.
    val progress = launch {
        delay(delayMillis)
        // Checked again after the delay, in case the task finished just as the delay ended.
        if (result.isActive) onDelayedProgress()
    }
    result.invokeOnCompletion { progress.cancel() }
    return result
}

/**
 * [withDelayedProgress] in a scope of its own, after the delayed progress's default delay:
 * [operation] shows the progress of a [block] that takes longer.
 */
suspend fun <T> asyncWithDelayedProgress(
    operation: () -> Unit,
    block: suspend () -> T,
    delayMillis: Long = DelayedProgressTransformer.defaultDelay().millis,
): Deferred<T> = coroutineScope { withDelayedProgress(delayMillis, operation, block) }

