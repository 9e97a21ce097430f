/*
 * Builds the list delegate that renders HelpExtraItem rows. The click listener is attached once
 * per created holder, and each bind writes the title and an optional left icon.
 */
package com.zenberel.delivery.ui.help.menu.items.extra

import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.HelpItemBinding

fun helpExtraAdapterDelegate(onExtraClicked: (Any) -> Unit): AdapterDelegate<List<Any>> =
    adapterDelegateViewBinding<HelpExtraItem, Any, HelpItemBinding>(
        { inflater, parent -> HelpItemBinding.inflate(inflater, parent, false) },
        { item, _, _ -> item is HelpExtraItem },
        { parent -> LayoutInflater.from(parent.context) }
    ) {

        // The listener is set once per holder, not per bind, because it reads the holder's current
        // item at click time, so recycled rows need no rewiring.
        binding.root.setOnClickListener(
            ExtraClickListener(
                onExtraClicked = onExtraClicked,
                binding = this,
            )
        )

        bind {
            binding.nameView.text = item.title
            val imageResource = item.iconResId
            if (imageResource != null) {
                binding.nameView.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0)
            } else {
                // Clears any icon left over from an item this recycled row showed before.
                binding.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
