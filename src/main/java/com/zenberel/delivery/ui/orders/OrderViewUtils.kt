/*
 * Each helper turns order and point data into one display string through StringResources. Most
 * return null when there is nothing to show, so the caller can hide the row; the last-metres text
 * returns empty instead. In that text, blank address parts are dropped rather than shown empty,
 * and the free-form directions go in unformatted. For example, floor "3", a blank apartment and
 * directions "Gate" give two lines: the floor text, then Gate.
 */
package com.zenberel.delivery.ui.orders

import app.resources.ResourceIds
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.isPositive
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point

/** Texts of an order's points as its details show them. */
object OrderViewUtils {

    /** Where the point stands for the courier; null while it is still ahead. */
    @JvmStatic
    fun pointStatusText(strings: StringResources, checkInProvider: CheckInProvider, point: Point, order: Order): String? = when {
        // Checks run top-down and the first match wins. A finished point reads visited even with
        // check-ins pending, and a started point reads started though it has also arrived.
        point.isFinished -> strings.getString(ResourceIds.point_status_visited)
        // Pending check-ins are looked up by both order id and point id, so only this point's
        // queue counts.
        checkInProvider.hasPendingCheckIns(order.id, point.id) -> strings.getString(ResourceIds.point_status_check_in_pending)
        point.isExecutionStarted -> strings.getString(ResourceIds.point_status_started)
        point.isArrived() -> strings.getString(ResourceIds.point_status_arrived)
        else -> null
    }

    /** What the courier takes from the recipient at the point: the ways cash on delivery may be paid there. */
    @JvmStatic
    fun takingText(strings: StringResources, order: Order, point: Point, currencyFormatUtils: CurrencyFormatUtils): String? =
        point.codPaymentTypes.takeIf { it.isNotEmpty() && order.detailCurrencyCourierCodPayment.isPositive() }?.let {
            // Reached only when the point has a payment type and the order's amount is positive.
            // The sum is the order's, so every such point of the order shows the same figure.
            strings.format(ResourceIds.point_taking, currencyFormatUtils.format(order.detailCurrencyCourierCodPayment))
        }

    /** What the courier pays out for the client at the point. */
    @JvmStatic
    fun buyoutAmountText(strings: StringResources, point: Point, currencyFormatUtils: CurrencyFormatUtils): String? =
        point.buyoutAmount.takeIf { it.isPositive() }?.let { strings.format(ResourceIds.point_buyout, currencyFormatUtils.format(it)) }

    /** The floor, flat, entrance, intercom code and directions of the last metres, one per line; empty when none is given. */
    @JvmStatic
    fun getInvisibleMileInstructionString(
        strings: StringResources,
        floor: String?,
        apartment: String?,
        entrance: String?,
        intercom: String?,
        instructions: String?,
    ): String = listOfNotNull(
        floor?.takeIf { it.isNotBlank() }?.let { strings.format(ResourceIds.point_floor, it) },
        apartment?.takeIf { it.isNotBlank() }?.let { strings.format(ResourceIds.point_apartment, it) },
        entrance?.takeIf { it.isNotBlank() }?.let { strings.format(ResourceIds.point_entrance, it) },
        intercom?.takeIf { it.isNotBlank() }?.let { strings.format(ResourceIds.point_intercom, it) },
        instructions?.takeIf { it.isNotBlank() },
    ).joinToString("\n")
}
