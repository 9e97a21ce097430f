/*
 * A row model that wraps one instruction, with title reading straight through to it. Both classes
 * are data classes, so rows compare by their content.
 */
package com.zenberel.delivery.ui.help.menu.items.instruction

/**
 * A row of the help menu that opens an [instruction]; a nested one belongs to the section row
 * above it and is shown shifted.
 */
data class HelpInstructionItem(
    val instruction: Instruction,
    val isNested: Boolean,
) {
    val title: String
        get() = instruction.title

    /** An instruction article: its title and the address of its page. */
    data class Instruction(
        val title: String,
        val url: String,
    )
}
