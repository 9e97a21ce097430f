/*
 * A stateless fixed block tagged "backpack". It writes nothing to a parcel, and its CREATOR builds
 * a fresh instance on read.
 */
package com.zenberel.delivery.model.profile_settings.items

import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock

/** The courier's thermal backpack: what it has of it, opening the backpack's obtaining and return. */
class ProfileSettingsBackpackBlock : ProfileSettingsFixedBlock("backpack") {
    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsBackpackBlock() }
    }
}
