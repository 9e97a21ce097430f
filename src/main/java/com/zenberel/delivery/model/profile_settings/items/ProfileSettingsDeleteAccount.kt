/*
 * A stateless fixed block tagged "delete_account". CREATOR returns a fresh instance, since nothing
 * is written.
 */
package com.zenberel.delivery.model.profile_settings.items

import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock

/** The button that deletes the courier's account. */
class ProfileSettingsDeleteAccount : ProfileSettingsFixedBlock("delete_account") {
    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsDeleteAccount() }
    }
}
