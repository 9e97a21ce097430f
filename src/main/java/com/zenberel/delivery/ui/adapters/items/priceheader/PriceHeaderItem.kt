package com.zenberel.delivery.ui.adapters.items.priceheader

import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** What a slot pays: [header], and once [isExpanded] its [rows]; [fullTariffDetails] opens the whole tariff. */
data class PriceHeaderItem(
    val header: Header,
    val rows: List<BreakdownRow>,
    val fullTariffDetails: FullTariffDetails?,
    val isExpanded: Boolean,
) : AdapterItem {
    data class Header(val leftText: String, val rightText: String)

    data class BreakdownRow(val translationText: String, val amountText: String)
}

/** A tap opens the full tariff when there is one, otherwise it folds the rows in or out. */
fun priceHeaderAdapterDelegate(onExpansionChanged: (Boolean) -> Unit, onFullTariffDetails: (FullTariffDetails) -> Unit) =
    timeslotRowDelegate<PriceHeaderItem>(
        { "${it.header.leftText}  ${it.header.rightText}" },
        { item -> if (item.isExpanded) item.rows.joinToString("\n") { "${it.translationText}  ${it.amountText}" } else null },
    ) { item -> item.fullTariffDetails?.let(onFullTariffDetails) ?: onExpansionChanged(!item.isExpanded) }
