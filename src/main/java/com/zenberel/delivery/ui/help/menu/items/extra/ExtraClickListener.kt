package com.zenberel.delivery.ui.help.menu.items.extra

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal class ExtraClickListener(
    private val onExtraClicked: (Any) -> Unit,
    private val binding: AdapterDelegateViewBindingViewHolder<*, *>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The delegate binds only HelpExtraItem items, so this cast holds; only extra is
        // passed on.
        onExtraClicked.invoke((binding.item as HelpExtraItem).extra)
    }
}
