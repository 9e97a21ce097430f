/*
 * A stateless fixed block tagged "bank_card". Unparcelling it through CREATOR always yields a new,
 * identical instance.
 */
package com.zenberel.delivery.model.profile_settings.items

import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock

/** The courier's payout bank card: bound (its masked number) or to bind. */
class ProfileSettingsBankCard : ProfileSettingsFixedBlock("bank_card") {

    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsBankCard() }
    }
}
