/*
 * On each tap, passes the section of the item currently bound to the holder to the callback; the
 * item is read at click time because one listener serves every item the holder is rebound to.
 */
package com.zenberel.delivery.ui.help.menu.items.section

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.zenberel.delivery.databinding.HelpSectionItemBinding

internal class SectionClickListener(
    private val onSectionClicked: (HelpSectionItem.Section) -> Unit,
    private val viewBinding: AdapterDelegateViewBindingViewHolder<HelpSectionItem, HelpSectionItemBinding>
) : View.OnClickListener {
    override fun onClick(view: View) {
        onSectionClicked(viewBinding.item.section)
    }
}
