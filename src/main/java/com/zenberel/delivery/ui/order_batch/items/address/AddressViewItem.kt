/*
 * Builds a batch details row for one order at an address point. The title names the order, and the
 * value joins the address, the amount and the stop's start time.
 */
package com.zenberel.delivery.ui.order_batch.items.address

import com.zenberel.delivery.R
import com.zenberel.delivery.ui.order_batch.items.BatchDetailsRow
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point
import ru.mibetec.model.order_batch.local.AddressPoint

/**
 * An order's point at a stop of the batch: the order, what it pays and when the stop starts.
 * With [canNavigate] a tap opens the order.
 */
class AddressViewItem(
    addressPoint: AddressPoint,
    val address: Point,
    order: Order,
    dateTimeFormatter: DateTimeFormatter,
    currencyFormatUtils: CurrencyFormatUtils,
    val canNavigate: Boolean,
    strings: StringResources,
) : BatchDetailsRow {
    /**
     * An order with no name falls back to a formatted string built with the order id.
     */
    override val title: String = order.orderName ?: strings.format(R.string.orders_item_title, order.id)
    /**
     * All three parts are always present and joined with a middle dot. The address comes from
     * address, but the time comes from addressPoint.startTime.
     */
    override val value: String = listOf(
        address.address,
        currencyFormatUtils.format(order.paymentAmount),
        dateTimeFormatter.format(DateTimeFormat.TIME, addressPoint.startTime),
    ).joinToString(" · ")
}
