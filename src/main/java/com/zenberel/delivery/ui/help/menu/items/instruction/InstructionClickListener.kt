package com.zenberel.delivery.ui.help.menu.items.instruction

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal class InstructionClickListener(
    private val onInstructionClicked: (Any) -> Unit,
    private val binding: AdapterDelegateViewBindingViewHolder<*, *>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The delegate binds only HelpInstructionItem items, so this cast holds; only instruction
        // is passed on.
        onInstructionClicked.invoke((binding.item as HelpInstructionItem).instruction)
    }
}
