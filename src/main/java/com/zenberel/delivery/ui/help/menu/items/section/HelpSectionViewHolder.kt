/*
 * Builds the adapter delegate for help section rows: it inflates the row binding without attaching
 * it, sets one click listener per holder, and on each bind shows the item's title and arrow state.
 */
package com.zenberel.delivery.ui.help.menu.items.section

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.HelpSectionItemBinding

fun helpSectionAdapterDelegate(onSectionClicked: (HelpSectionItem.Section) -> Unit): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<HelpSectionItem, Any, HelpSectionItemBinding>(
        { layoutInflater, parent ->
            HelpSectionItemBinding.inflate(layoutInflater, parent, false)
        }
    ) {
        binding.root.setOnClickListener(SectionClickListener(onSectionClicked, this))
        bind {
            with(binding) {
                titleTextView.text = item.title
                // The arrow is turned half a turn for an expanded section and left unrotated when
                // the section is collapsed.
                arrowImageView.rotation = if (item.isExpanded) 180f else 0f
            }
        }
    }
}
