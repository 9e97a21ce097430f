/*
 * Builds two list delegates that share one icon-and-text row layout: one for DetailViewItem
 * entries, using each item's own icon, and one for AddressViewItem entries, which always shows the
 * small location icon. Each bind sets the row's text, icon, activated state and tag from the
 * current item.
 */
package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.databinding.IconTextItemBinding
import app.resources.DrawableResources
import pointitems.AddressViewItem
import pointitems.DetailViewItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * Displays a text with an icon
 */
fun iconTextAdapterDelegate(): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<DetailViewItem, Any, IconTextItemBinding>(
        viewBinding = { layoutInflater, root -> IconTextItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is DetailViewItem }
    ) {
        bind {
            binding.root.apply {
                bind(item.text, item.icon)
                isActivated = item.isActivated
                tag = item.tag
            }
        }
    }
}

/** Displays a point's address with its icon */
fun createAddressContactAdapterDelegate(): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<AddressViewItem, Any, IconTextItemBinding>(
        viewBinding = { layoutInflater, root -> IconTextItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is AddressViewItem }
    ) {
        bind {
            binding.root.apply {
                bind(item.address, DrawableResources.ic_location_small_black_24dp)
                // Address items mark the row activated from their changed flag, where detail items
                // use isActivated.
                isActivated = item.changed
                tag = item.itemId
            }
        }
    }
}
