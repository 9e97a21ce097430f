/*
 * Wraps a batch-abandon reason as a list row with its selected flag, and builds the adapter
 * delegate that shows it as text and reports taps.
 */
package com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.ItemAbandonReasonBinding
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.order_batch.local.AbandonOrderBatchReason

/** A reason to abandon an order batch in the list the courier picks from; [isSelected] when picked. */
data class AbandonReasonItem(val reason: AbandonOrderBatchReason, val isSelected: Boolean) : AdapterItem {
    /**
     * Gives the reason's id as the item's.
     */
    fun id(): Long = reason.id
}

/** Shows a reason's name, marked while selected; a tap reports the item. */
fun abandonReasonAdapterDelegate(onClick: (AbandonReasonItem) -> Unit): AdapterDelegate<List<AdapterItem>> =
    adapterDelegateViewBinding<AbandonReasonItem, AdapterItem, ItemAbandonReasonBinding>(
        { inflater, parent -> ItemAbandonReasonBinding.inflate(inflater, parent, false) }
    ) {
        // Set once per view holder, but it reads item when the tap happens, so a recycled row
        // reports the item bound to it at that moment.
        binding.root.setOnClickListener { onClick(item) }
        bind {
            binding.root.text = item.reason.name
            // The view's selected state lets state-list drawables and colours follow the pick.
            // Being a data class, an item whose isSelected changes is no longer equal to the old
            // one.
            binding.root.isSelected = item.isSelected
        }
    }
