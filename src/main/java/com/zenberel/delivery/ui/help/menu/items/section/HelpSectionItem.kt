/*
 * A row model for a help section. HelpMenuPresenter uses Section's data-class equality to remember
 * which sections are expanded across reloads.
 */
package com.zenberel.delivery.ui.help.menu.items.section

import com.zenberel.delivery.ui.help.menu.items.instruction.HelpInstructionItem

/** A row of the help menu that heads a [section]; expanded, its instructions follow it. */
data class HelpSectionItem(
    val section: Section,
    val isExpanded: Boolean,
) {
    val title: String
        get() = section.title

    /** A group of instructions under one title. */
    data class Section(
        val title: String,
        val instructions: List<HelpInstructionItem.Instruction>,
    )
}
