/*
 * Creates the screens of the edit-sections flow: one screen for the chosen EditableSection, and an
 * email confirmation screen given the address to confirm.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailScreen
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import com.zenberel.delivery.ui.profile.settings.editsections.flow.EditSectionsFlowScreenFactory
import com.zenberel.delivery.ui.profile.settings.editsections.root.EditableSectionScreen

class EditableSectionScreenFactory : EditSectionsFlowScreenFactory {

    override fun createSectionScreen(section: EditableSection): EditableSectionScreen {
        return EditableSectionScreen(section)
    }

    /**
     * Each call builds a new screen instance, and nothing is cached.
     */
    override fun createConfirmEmailScreen(email: String): ConfirmEmailScreen {
        return ConfirmEmailScreen(email)
    }
}
