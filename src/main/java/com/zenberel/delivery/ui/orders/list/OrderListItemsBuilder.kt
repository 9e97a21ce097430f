/*
 * Walks the items once, in the order given, and emits a date header whenever the local day
 * changes, then one row for each order or batch. The version history only decides which rows are
 * flagged as updated. Orders become OrderItems, batches become OrderBatchItems, and any other item
 * type stops the build with an IllegalStateException.
 */
package com.zenberel.delivery.ui.orders.list

import app.resources.ColorRes
import colors.ColorProvider
import com.zenberel.delivery.ui.orders.list.date.DateHeaderItem
import com.zenberel.delivery.ui.orders.list.order.OrderItem
import com.zenberel.delivery.ui.orders.list.order_batch.OrderBatchItem
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.version_history.OrderVersions
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.vehicle.VehicleProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import timezone.TimeZoneProvider

/** Turns the orders and batches of a list into its rows, each day headed by its date. */
class OrderListItemsBuilder(
    private val country: Country,
    private val timeZoneProvider: TimeZoneProvider,
    private val clock: DateTimeProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources,
    private val colors: ColorProvider,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val vehicleProvider: VehicleProvider,
) {

    /** The rows of [items]; an item with a version in [versionHistory] is marked changed. */
    fun build(items: List<OrderListItem>, versionHistory: OrderVersions? = null): List<AdapterItem> {
        // Headers and item rows go into one flat list in display order.
        val result = mutableListOf<AdapterItem>()
        // This start value makes the first item always get a header unless its date happens to
        // equal it.
        var prevDate = LocalDate(0L)
        for (item in items) {
            // Items with neither date are grouped under the current day.
            val date = item.nextDate ?: item.startDate ?: clock.now()
            // The instant is moved into the current zone before its date is taken. For example,
            // 23:30 UTC falls on the next day in a +03:00 zone.
            val localDate = date.withZone(timeZoneProvider.currentZone()).toLocalDate()
            // A header is added only when the date differs from the previous item's, so items must
            // arrive sorted by date or the same day gets more than one header.
            if (localDate != prevDate) {
                // The date is remembered so that the following items of the same day get no
                // header.
                prevDate = localDate

                // The header reads the week day, a comma, then the short date, each in the
                // formatter's own style.
                val header = buildString {
                    append(dateTimeFormatter.formatLocalDate(DateTimeFormat.WEEK_DAY, localDate))
                    append(", ")
                    append(dateTimeFormatter.formatLocalDate(DateTimeFormat.DATE_SHORT, localDate))
                }

                result += DateHeaderItem(header)
            }
            // Exactly one row follows each item; error() throws for any type other than Order or
            // OrderBatch, so nothing is returned for that list.
            result += when (item) {
                is Order -> OrderItem.create(
                    order = item,
                    country = country,
                    apiTemplateFormatter = apiTemplateFormatter,
                    currencyFormatUtils = currencyFormatUtils,
                    dateTimeFormatter = dateTimeFormatter,
                    vehicleProvider = vehicleProvider,
                    strings = strings,
                    updated = versionHistory?.versionOf(item) != null,
                    geofencingMarkerColor = colors.getColor(ColorRes.SECONDARY)
                )
                is OrderBatch -> {
                    // A batch is marked updated if any of its orders has a recorded version. A
                    // null history marks nothing.
                    val hasNewOrdersInBatch = item.orders.any { versionHistory?.versionOf(it) != null }
                    // A batch is built from the batch itself, not from its orders one by one.
                    OrderBatchItem.create(
                        orderBatch = item,
                        vehicleProvider = vehicleProvider,
                        currencyFormatUtils = currencyFormatUtils,
                        dateTimeFormatter = dateTimeFormatter,
                        apiTemplateFormatter = apiTemplateFormatter,
                        strings = strings,
                        updated = hasNewOrdersInBatch
                    )
                }
                else -> error("Unknown item ${item.javaClass}")
            }
        }
        // Empty input gives an empty list, with no header at all.
        return result
    }
}
