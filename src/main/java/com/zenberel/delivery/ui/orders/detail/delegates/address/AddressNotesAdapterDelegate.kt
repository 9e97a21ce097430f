package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.databinding.AddressNotesItemBinding
import ru.mibetec.base.utils.enableLinkMovement
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setTextOrHide
import sh.DeliveryHelper
import vc.AdapterDelegate
import wc.adapterDelegateViewBinding

/**
 * Displays the notes of an order address
 */
fun addressNotesAdapterDelegate(): AdapterDelegate<List<Any>> {
    // Only DeliveryHelper items in the shared mixed list are routed here; other types are left to
    // other delegates.
    return adapterDelegateViewBinding<DeliveryHelper, Any, AddressNotesItemBinding>(
        viewBinding = { layoutInflater, root -> AddressNotesItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is DeliveryHelper }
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
