/*
 * Builds the list view of an order batch from its order count, its address points one per line,
 * its pay and, when it has a start date, its start time.
 */
package com.zenberel.delivery.ui.orders.list.order_batch

import com.zenberel.delivery.R
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.vehicle.VehicleProvider
import templates.ApiTemplateFormatter

/** A batch of orders as a list shows it: how many orders, their addresses, the pay and the start. */
data class OrderBatchItem(
    val batch: OrderBatch,
    val title: String,
    val addresses: String,
    val price: String,
    val startTime: String?,
    val isUpdated: Boolean,
) : AdapterItem {

    companion object {
        /**
         * The title is formatted with orders.size, so a batch of 3 orders gets the batch title
         * with 3; without a startDate, startTime is null.
         */
        fun create(
            orderBatch: OrderBatch,
            vehicleProvider: VehicleProvider,
            currencyFormatUtils: CurrencyFormatUtils,
            dateTimeFormatter: DateTimeFormatter,
            apiTemplateFormatter: ApiTemplateFormatter,
            strings: StringResources,
            updated: Boolean,
        ) = OrderBatchItem(
            batch = orderBatch,
            title = strings.format(R.string.orders_batch_item_title, orderBatch.orders.size),
            addresses = orderBatch.addressPoints.joinToString("\n") { it.address },
            price = currencyFormatUtils.format(orderBatch.paymentAmount),
            startTime = orderBatch.startDate?.let { dateTimeFormatter.format(DateTimeFormat.TIME, it) },
            isUpdated = updated,
        )
    }
}
