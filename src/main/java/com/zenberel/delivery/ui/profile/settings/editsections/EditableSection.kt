/*
 * Holds a section as handed to its editor. Being Serializable, it can travel in arguments.
 * Serializing it also serializes blocks, so every block must be serializable too.
 */
package com.zenberel.delivery.ui.profile.settings.editsections

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.zenberel.delivery.R
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDefaultNavigator
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import java.io.Serializable

/**
 * A settings section as its editor gets it: the title, the blocks and how the editor looks. It
 * offers to save while one of its blocks holds values to save; a section of one choice that
 * fills the screen saves by itself.
 */
class EditableSection(
    @StringRes val titleResId: Int,
    val isCollapsible: Boolean,
    val order: Int,
    val isHighlighted: Boolean,
    val blocks: List<ProfileSettingsBlock>,
) : Serializable {

    @get:ColorRes
    val bgColorRes: Int
        get() = if (isHighlighted) R.color.dv_surface_tint_blue else android.R.color.white

    /**
     * singleOrNull gives null for zero or several blocks, so only a section of exactly one
     * navigator block is full screen; a second block of any kind turns this off.
     */
    val isFullScreen: Boolean
        get() = blocks.singleOrNull() is ProfileSettingsDefaultNavigator

    /**
     * An empty section never shows the save button.
     */
    val isSaveButtonVisible: Boolean
        get() = blocks.any { it.isEditable() }
}
