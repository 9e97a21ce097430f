/*
 * A sealed cancellation notice, so a when over it covers both cases: a single order with a string
 * id, or a batch with a numeric id. Each case carries the title and text to show.
 */
package com.zenberel.delivery.model.cancellation.local

/** What the courier is told when an order or a batch is taken away: the push's title and text. */
sealed class CancellationMessage {
    abstract val title: String
    abstract val message: String

    data class CancelledOrderMessage(
        val orderId: String,
        override val title: String,
        override val message: String
    ) : CancellationMessage()

    data class CancelledOrderBatchMessage(
        val batchId: Long,
        override val title: String,
        override val message: String
    ) : CancellationMessage()
}
