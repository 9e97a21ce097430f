/*
 * Draws the slot rules and the cancellation rules as two HTML texts and routes every link tapped
 * in either of them to the screen through onLinkClick.
 */
package com.zenberel.delivery.ui.adapters.items.slotrules

import com.zenberel.delivery.databinding.SlotRulesBinding
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate
import ru.mibetec.base.utils.setHtmlTextOrHide

/** The rules of working a slot and of cancelling it, as texts whose links the screen opens. */
data class SlotRulesItem(val slotRules: String, val cancelSlotRules: String?) : AdapterItem

/** Draws [SlotRulesItem]s; a link in the rules goes to [onLinkClick] (its address). */
fun slotRulesAdapterDelegate(onLinkClick: (String) -> Unit) =
    newAdapterDelegate<SlotRulesItem, SlotRulesBinding>(SlotRulesBinding::inflate) {
        // The handler returns true, which marks the link as handled here, so the text view does
        // not open it on its own.
        binding.slotRules.setUriClickHandler { onLinkClick(it); true }
        binding.cancelSlotRules.setUriClickHandler { onLinkClick(it); true }
        bind {
            // The same handler serves both texts; the screen cannot tell which text the link came
            // from.
            binding.slotRules.setHtmlTextOrHide(item.slotRules)
            binding.cancelSlotRules.setHtmlTextOrHide(item.cancelSlotRules)
        }
    }
