/*
 * Builds the list view of one order: create picks the title, lists the point addresses one per
 * line, formats the pay and the time of the next or first date, and copies the updated, denied and
 * marker colour values. The tip stays null here; the completed orders list adds it later through
 * copy.
 */
package com.zenberel.delivery.ui.orders.list.order

import com.zenberel.delivery.R
import org.joda.time.DateTime
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.vehicle.VehicleProvider
import templates.ApiTemplateFormatter

/**
 * An order as a list shows it: its name, its addresses in route order, the courier's pay, when
 * the next point starts, and marks for an order changed since the courier looked at it or denied
 * to the courier.
 */
data class OrderItem(
    val order: Order,
    val title: String,
    val addresses: String,
    val price: String,
    val startTime: String?,
    val isUpdated: Boolean,
    val isDenied: Boolean,
    val markerColor: Int,
    /** A line under a completed order that leads on (to its time slot); null: none. */
    val tip: String? = null,
) : AdapterItem {

    /**
     * Derived from the order on each read, never stored apart from it.
     */
    val orderId: String get() = order.id

    companion object {
        fun create(
            order: Order,
            country: Country,
            apiTemplateFormatter: ApiTemplateFormatter,
            currencyFormatUtils: CurrencyFormatUtils,
            dateTimeFormatter: DateTimeFormatter,
            vehicleProvider: VehicleProvider,
            strings: StringResources,
            updated: Boolean,
            geofencingMarkerColor: Int,
        ): OrderItem {
            // nextDate wins over startDate; when both are null, startTime is null and the row
            // shows no time.
            val start: DateTime? = order.nextDate ?: order.startDate
            // With no orderName, the title is the resource text formatted with the id; two points
            // "A" and "B" give the addresses "A\nB".
            return OrderItem(
                order = order,
                title = order.orderName ?: strings.format(R.string.orders_item_title, order.id),
                addresses = order.points.joinToString("\n") { it.address },
                price = currencyFormatUtils.format(order.paymentAmount),
                startTime = start?.let { dateTimeFormatter.format(DateTimeFormat.TIME, it) },
                isUpdated = updated,
                isDenied = order.isDenied,
                markerColor = geofencingMarkerColor,
            )
        }
    }
}
