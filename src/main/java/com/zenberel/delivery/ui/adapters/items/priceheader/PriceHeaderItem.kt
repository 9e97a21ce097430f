package com.zenberel.delivery.ui.adapters.items.priceheader

import com.zenberel.delivery.databinding.PriceHeaderBinding
import com.zenberel.delivery.databinding.PriceHeaderRowBinding
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import ru.mibetec.base.ui.adapter.newAdapterDelegate
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setVisible

/**
 * The price of a contract or an order: [header] (what and how much), then, while [isExpanded],
 * how it is made up ([breakdownRows]) and a way to the full tariff ([fullTariffDetails]).
 */
data class PriceHeaderItem(
    val header: Header,
    val subtitle: String?,
    val description: String?,
    val isExpanded: Boolean,
    val breakdownRows: List<BreakdownRow>,
    val fullTariffDetails: FullTariffDetails?,
    val isAmountChanged: Boolean,
    val iconColor: Int,
) {
    data class Header(val leftText: String, val rightText: String)

    data class BreakdownRow(val translationText: String, val amountText: String)
}

/**
 * Draws [PriceHeaderItem]s; a tap on the header asks for the other expansion ([onToggle]), the
 * full tariff button opens it ([onFullTariffClick]).
 */
fun priceHeaderAdapterDelegate(onToggle: (Boolean) -> Unit, onFullTariffClick: (FullTariffDetails) -> Unit) =
    newAdapterDelegate<PriceHeaderItem, PriceHeaderBinding>(PriceHeaderBinding::inflate) {
        binding.header.setOnClickListener { onToggle(!item.isExpanded) }
        binding.fullTariffButton.setOnClickListener { item.fullTariffDetails?.let(onFullTariffClick) }
        bind {
            binding.leftText.text = item.header.leftText
            binding.rightText.text = item.header.rightText
            binding.rightText.setTextColor(item.iconColor)
            binding.subtitle.setHtmlTextOrHide(item.subtitle)
            binding.description.setHtmlTextOrHide(item.description)
            binding.rows.removeAllViews()
            binding.rows.setVisible(item.isExpanded)
            item.breakdownRows.forEach { row ->
                val rowBinding = PriceHeaderRowBinding.inflate(android.view.LayoutInflater.from(context), binding.rows, true)
                rowBinding.title.text = row.translationText
                rowBinding.amount.text = row.amountText
            }
            binding.fullTariffButton.setVisible(item.isExpanded && item.fullTariffDetails != null)
        }
    }
