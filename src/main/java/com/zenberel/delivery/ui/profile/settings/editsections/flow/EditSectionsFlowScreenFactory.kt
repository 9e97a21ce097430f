/*
 * Lets the editor's flow get its two screens without knowing their classes; each call returns a
 * screen to navigate to.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.flow

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection

/** The screens of a section's editor: the section itself and the confirmation of an e-mail. */
interface EditSectionsFlowScreenFactory {
    fun createSectionScreen(section: EditableSection): Screen
    fun createConfirmEmailScreen(email: String): Screen
}
