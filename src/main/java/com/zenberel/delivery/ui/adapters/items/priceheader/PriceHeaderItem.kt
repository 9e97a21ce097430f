/*
 * Draws a price header as a list row: two header texts, an optional HTML subtitle and description,
 * and, while expanded, one inflated line per breakdown row plus a button to the full tariff. The
 * item is immutable, so a tap on the header only reports the wanted state through onToggle. The
 * owner has to submit a new item with isExpanded flipped before the row changes. Every bind
 * rebuilds the breakdown lines from scratch, so the row shows exactly the lines of the item it was
 * last bound to.
 */
package com.zenberel.delivery.ui.adapters.items.priceheader

import com.zenberel.delivery.databinding.PriceHeaderBinding
import com.zenberel.delivery.databinding.PriceHeaderRowBinding
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate
import ru.mibetec.model.order.local.Order
import templates.ApiTemplateFormatter
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setVisible

/**
 * A price header: of a contract ([header]: what and how much; while [isExpanded], how it is made
 * up ([breakdownRows]) and a way to the full tariff ([fullTariffDetails])), or of an order ([order],
 * its price and breakdown at the top of its details). [setPayAmountChanged] marks a changed price.
 */
data class PriceHeaderItem(
    val header: Header,
    val subtitle: String?,
    val description: String?,
    val isExpanded: Boolean,
    val breakdownRows: List<BreakdownRow>,
    val fullTariffDetails: FullTariffDetails?,
    val setPayAmountChanged: Boolean,
    val iconColor: Int,
    val order: Order? = null,
    val apiTemplateFormatter: ApiTemplateFormatter? = null,
) : AdapterItem {
    /** The order's price at the top of its details. */
    constructor(order: Order, apiTemplateFormatter: ApiTemplateFormatter, isExpanded: Boolean, setPayAmountChanged: Boolean) :
        this(Header("", ""), null, null, isExpanded, emptyList(), null, setPayAmountChanged, 0, order, apiTemplateFormatter)

    /**
     * leftText names what is priced and rightText holds the amount; bind draws rightText in the
     * item's iconColor.
     */
    data class Header(val leftText: String, val rightText: String)

    /**
     * One line of the expanded breakdown: a translated label and its already formatted amount.
     */
    data class BreakdownRow(val translationText: String, val amountText: String)
}

/**
 * Draws [PriceHeaderItem]s; a tap on the header asks for the other expansion ([onToggle]), the
 * full tariff button opens it ([onFullTariffClick]).
 */
fun priceHeaderAdapterDelegate(onToggle: (Boolean) -> Unit, onFullTariffClick: (FullTariffDetails) -> Unit) =
    newAdapterDelegate<PriceHeaderItem, PriceHeaderBinding>(PriceHeaderBinding::inflate) {
        // Asks for the opposite of the bound state, e.g. a collapsed item reports true; nothing
        // changes here until a new item arrives.
        binding.header.setOnClickListener { onToggle(!item.isExpanded) }
        // With no full tariff on the item a tap does nothing, even though the button is hidden in
        // that case anyway.
        binding.fullTariffButton.setOnClickListener { item.fullTariffDetails?.let(onFullTariffClick) }
        bind {
            binding.leftText.text = item.header.leftText
            binding.rightText.text = item.header.rightText
            binding.rightText.setTextColor(item.iconColor)
            binding.subtitle.setHtmlTextOrHide(item.subtitle)
            binding.description.setHtmlTextOrHide(item.description)
            // Views are recycled, so the lines of the previously bound item are removed before the
            // current ones are added; without this they would pile up.
            binding.rows.removeAllViews()
            // The lines are still inflated when collapsed, only hidden, so expanding needs just a
            // new item with the same rows.
            binding.rows.setVisible(item.isExpanded)
            item.breakdownRows.forEach { row ->
                val rowBinding = PriceHeaderRowBinding.inflate(android.view.LayoutInflater.from(context), binding.rows, true)
                rowBinding.title.text = row.translationText
                rowBinding.amount.text = row.amountText
            }
            // Shown only when both hold; an expanded item with no full tariff has no button.
            binding.fullTariffButton.setVisible(item.isExpanded && item.fullTariffDetails != null)
        }
    }
