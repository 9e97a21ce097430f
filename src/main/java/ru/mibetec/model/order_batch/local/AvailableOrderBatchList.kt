package ru.mibetec.model.order_batch.local

import java.math.BigDecimal
import ru.mibetec.model.order.local.OrdersHiddenReason

/** The stored list of available batches with what the server said of it. */
data class AvailableOrderBatchList(
    val batches: List<OrderBatch>,
    val hiddenReason: OrdersHiddenReason?,
    val courierDebt: BigDecimal?,
    val refreshId: String?,
)
