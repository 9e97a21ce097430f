package com.borzodelivery.base.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
    val progress = launch {
        delay(delayMillis)
        if (result.isActive) onDelayedProgress()
    }
    result.invokeOnCompletion { progress.cancel() }
    return result
}
