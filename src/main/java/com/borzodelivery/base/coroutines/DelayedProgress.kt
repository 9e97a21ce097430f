package com.borzodelivery.base.coroutines

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.mibetec.base.utils.DelayedProgressTransformer

/**
 * Runs [block]; when it has not finished after [delayMillis] (the delayed progress's default),
 * [operation] runs once, to show progress. A short [block] shows none. The result (or failure) of
 * [block] comes through the returned Deferred.
 */
suspend fun <T> asyncWithDelayedProgress(
    operation: () -> Unit,
    block: suspend () -> T,
    delayMillis: Long = DelayedProgressTransformer.defaultDelay().millis,
): Deferred<T> = coroutineScope {
    val result = async { block() }
    val progress = launch {
        delay(delayMillis)
        operation()
    }
    result.invokeOnCompletion { progress.cancel() }
    result
}
