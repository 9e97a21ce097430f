package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailScreen
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import com.zenberel.delivery.ui.profile.settings.editsections.flow.EditableSectionFlow
import com.zenberel.delivery.ui.profile.settings.editsections.root.EditableSectionScreen

/**
 * Builds the editable-section flow: one screen per section, plus the screen that confirms an
 * email.
 */
class EditableSectionScreenFactory : EditableSectionFlow {

    override fun createEditableSectionScreen(section: EditableSection): EditableSectionScreen {
        return EditableSectionScreen(section)
    }

    /**
     * The email is passed on unchanged. No format check is made here.
     */
    override fun createConfirmEmailScreen(email: String): ConfirmEmailScreen {
        return ConfirmEmailScreen(email)
    }
}
