/*
 * Classifies the throwable of a failed batch load, through ApiErrorMapper, as offline, not found
 * or unknown, for OrderBatchLoadingException to carry.
 */
package ru.mibetec.model.order_batch.local

import errors.ApiErrorMapper

/** Why a batch could not be loaded. */
sealed class OrderBatchError {
    object Offline : OrderBatchError()

    object NotFound : OrderBatchError()

    /**
     * Keeps the original throwable for anything not recognised.
     */
    class Unknown(val cause: Throwable) : OrderBatchError()

    companion object {
        /** A network failure is Offline, the server's invalid order_batch_id NotFound. */
        @JvmStatic
        fun of(e: Throwable): OrderBatchError {
            val error = ApiErrorMapper.map(e)
            return when {
                // The network check comes first, so it wins over any parameter error.
                error.isNetworkError() -> Offline
                // Only an error naming the order_batch_id parameter counts as NotFound.
                error.parameterErrors.containsKey("order_batch_id") -> NotFound
                else -> Unknown(e)
            }
        }
    }
}

/** A failed batch load, with its [error]. */
class OrderBatchLoadingException(val error: OrderBatchError, cause: Throwable) : Exception(cause)
