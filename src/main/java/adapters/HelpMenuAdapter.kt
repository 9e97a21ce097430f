/*
 * The delegates choose each row's layout by the item's class, so sections, instructions and extras
 * can be mixed in any order in one list. The instruction and extra callbacks cast what their
 * delegates pass in to Instruction and Extra before handing it on.
 */
package adapters

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.zenberel.delivery.ui.help.menu.items.extra.HelpExtraItem
import com.zenberel.delivery.ui.help.menu.items.extra.helpExtraAdapterDelegate
import com.zenberel.delivery.ui.help.menu.items.instruction.HelpInstructionItem
import com.zenberel.delivery.ui.help.menu.items.instruction.helpInstructionAdapterDelegate
import com.zenberel.delivery.ui.help.menu.items.section.HelpSectionItem
import com.zenberel.delivery.ui.help.menu.items.section.helpSectionAdapterDelegate

/**
 * The help menu's list: section rows ([onItemClicked] with the section), instruction rows
 * ([onUrlClicked] with the instruction to open) and extra rows ([onActionButtonClicked] with the
 * action).
 */
class HelpMenuAdapter(
    onItemClicked: (HelpSectionItem.Section) -> Unit,
    onActionButtonClicked: (HelpExtraItem.Extra) -> Unit,
    onUrlClicked: (HelpInstructionItem.Instruction) -> Unit,
) : ListDelegationAdapter<List<Any>>(
    helpSectionAdapterDelegate(onItemClicked),
    helpInstructionAdapterDelegate { onUrlClicked(it as HelpInstructionItem.Instruction) },
    helpExtraAdapterDelegate { onActionButtonClicked(it as HelpExtraItem.Extra) },
) {
    /** Shows [items] in place of the rows shown so far. */
    fun submitList(items: List<Any>) {
        // Rebinds every row, with no diffing and no change animations.
        this.items = items
        notifyDataSetChanged()
    }
}
