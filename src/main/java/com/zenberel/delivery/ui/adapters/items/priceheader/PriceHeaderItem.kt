package com.zenberel.delivery.ui.adapters.items.priceheader

import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.order.local.Order
import templates.ApiTemplateFormatter

/** The order's price at the top of its details, with its breakdown when [isExpanded]; [setPayAmountChanged] marks a changed price. */
data class PriceHeaderItem(
    val order: Order,
    val apiTemplateFormatter: ApiTemplateFormatter,
    val isExpanded: Boolean,
    val setPayAmountChanged: Boolean,
) : AdapterItem

/**
 * Draws [PriceHeaderItem]s as the price; a tap asks for the other expansion ([onExpansionChanged]).
 * The price of an order has no full tariff, so [onFullTariffDetails] is not called for it.
 */
fun priceHeaderAdapterDelegate(onExpansionChanged: (Boolean) -> Unit, onFullTariffDetails: (FullTariffDetails) -> Unit) =
    timeslotRowDelegate<PriceHeaderItem>({ it.order.paymentAmount.toString() }) { onExpansionChanged(!it.isExpanded) }
