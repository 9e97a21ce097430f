/*
 * Fetches the help sections of one help type and turns the network shapes into the menu's section
 * and instruction items, keeping the server's order.
 */
package com.zenberel.delivery.model.help

import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.help.menu.items.instruction.HelpInstructionItem
import com.zenberel.delivery.ui.help.menu.items.section.HelpSectionItem
import io.reactivex.Single

/** The sections and instruction articles of the help centre, as the backend gives them. */
class HelpProvider(private val api: HelpApi) {

    /**
     * The enum name is lower-cased for the query, so CONTRACTS is sent as contracts. A section
     * whose instructions are null becomes a section with an empty list.
     */
    fun getSections(type: HelpType): Single<List<HelpSectionItem.Section>> =
        api.queryHelpSections(type.name.lowercase()).map { answer ->
            answer.sections.map { section ->
                HelpSectionItem.Section(
                    section.title,
                    section.instructions.orEmpty().map { HelpInstructionItem.Instruction(it.title, it.url) },
                )
            }
        }
}
