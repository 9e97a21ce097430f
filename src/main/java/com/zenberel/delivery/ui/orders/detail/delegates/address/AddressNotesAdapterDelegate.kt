package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.databinding.AddressNotesItemBinding
import ru.mibetec.base.utils.enableLinkMovement
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setTextOrHide
import pointitems.NoteViewItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * Displays the notes of an order address
 */
fun addressNotesAdapterDelegate(): AdapterDelegate<List<Any>> {
    // Only note items in the shared mixed list are routed here; other types are left to
    // other delegates.
    return adapterDelegateViewBinding<NoteViewItem, Any, AddressNotesItemBinding>(
        viewBinding = { layoutInflater, root -> AddressNotesItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is NoteViewItem }
    ) {
        bind {
            // Every field is reassigned on each bind so a recycled view keeps nothing from its
            // previous item.
            binding.container.isActivated = item.isActivated
            binding.title.text = item.text
            binding.notes.setHtmlTextOrHide(item.htmlText)
            binding.notes.tag = item.htmlTextTag
            binding.subtitle.setTextOrHide(item.subtitle)
            binding.subtitle.enableLinkMovement()
            binding.subtitle.tag = item.subtitleTag
        }
    }
}
