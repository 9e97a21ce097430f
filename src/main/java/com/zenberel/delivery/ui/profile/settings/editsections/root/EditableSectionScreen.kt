/*
 * Opens the editor for one section; each navigation builds its fragment through
 * EditSectionsRootFragment.newInstance with the section given here.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection

/** The editor of [section]'s blocks. */
class EditableSectionScreen(private val section: EditableSection) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = EditSectionsRootFragment.newInstance(section)
}
