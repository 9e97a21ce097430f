package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.databinding.IconTextItemBinding
import sh.IconTextItem
import vc.AdapterDelegate
import wc.adapterDelegateViewBinding

/**
 * Displays a text with an icon
 */
fun iconTextAdapterDelegate(): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<IconTextItem, Any, IconTextItemBinding>(
        viewBinding = { layoutInflater, root -> IconTextItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is IconTextItem }
    ) {
        bind {
            binding.root.apply {
                // Activation state and tag are reassigned on every bind, so recycled rows never
                // keep stale values.
                bind(item.text, item.icon)
                isActivated = item.isActivated
                tag = item.tag
            }
        }
    }
}
