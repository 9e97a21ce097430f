/*
 * A stateless fixed block tagged "default_navigator". It parcels as nothing and is rebuilt by
 * CREATOR on read.
 */
package com.zenberel.delivery.model.profile_settings.items

import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock

/** The choice of the navigation app routes open in; it fills its screen. */
class ProfileSettingsDefaultNavigator : ProfileSettingsFixedBlock("default_navigator") {
    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsDefaultNavigator() }
    }
}
