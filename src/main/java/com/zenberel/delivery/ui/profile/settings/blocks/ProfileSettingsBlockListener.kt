package com.zenberel.delivery.ui.profile.settings.blocks

/** What the blocks of a section ask of the section's flow. */
interface ProfileSettingsBlockListener {
    /** Opens the confirmation of the courier's [email]. */
    fun openConfirmEmail(email: String)
}
