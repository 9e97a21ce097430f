/*
 * A stateless fixed block tagged "confirm_email". Nothing of it is parcelled, and CREATOR
 * recreates a new instance.
 */
package com.zenberel.delivery.model.profile_settings.items

import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock

/** The button that sends the courier a letter to confirm the e-mail, while it is not confirmed. */
class ProfileSettingsConfirmEmail : ProfileSettingsFixedBlock("confirm_email") {
    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsConfirmEmail() }
    }
}
