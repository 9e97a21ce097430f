/*
 * Builds one adapter delegate per row kind of the manual assignment list. All of them are typed to
 * the shared AdapterItem list, and the order row reports taps by id.
 */
package com.zenberel.delivery.ui.contract.manualassign.view_holders

import com.zenberel.delivery.databinding.ManualAssignHintBinding
import com.zenberel.delivery.databinding.ManualAssignOrderBinding
import com.zenberel.delivery.databinding.ManualAssignPointBinding
import com.zenberel.delivery.databinding.SeparatorBinding
import items.DividerItem
import items.HintItem
import items.OrderItem
import items.PointItem
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate
import ru.mibetec.base.utils.setHtmlTextOrHide

// The rows of the manual assignment screen, one delegate each.

fun dividerDelegate() = newAdapterDelegate<DividerItem, AdapterItem, SeparatorBinding>(SeparatorBinding::inflate) {}

/**
 * A hint row showing the item's text.
 */
fun hintDelegate() = newAdapterDelegate<HintItem, AdapterItem, ManualAssignHintBinding>(ManualAssignHintBinding::inflate) {
    bind { binding.text.text = item.text }
}

/** An order the courier may add; a tap hands its id on. */
fun orderDelegate(onOrderPressed: (Long) -> Unit) =
    newAdapterDelegate<OrderItem, AdapterItem, ManualAssignOrderBinding>(ManualAssignOrderBinding::inflate) {
        // Set once per holder; it reads the bound item at tap time, so it passes that order's id.
        itemView.setOnClickListener { onOrderPressed(item.id) }
        bind {
            binding.title.setHtmlTextOrHide(item.title)
            binding.address.text = item.address
        }
    }

fun pointDelegate() = newAdapterDelegate<PointItem, AdapterItem, ManualAssignPointBinding>(ManualAssignPointBinding::inflate) {
    bind {
        binding.address.text = item.address
        binding.details.setHtmlTextOrHide(item.details)
    }
}
