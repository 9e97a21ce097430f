/*
 * A fixed block tagged "bank" that exposes the bank requisite from the shared catalogue and is
 * marked editable.
 */
package com.zenberel.delivery.model.profile_settings.items

import app.registration.requisites.CommonRequisites
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite

/** The bank of the courier's account, picked from the banks the server lists. */
class ProfileSettingsBankSelector : ProfileSettingsFixedBlock("bank") {

    /**
     * Read from the catalogue on every access and never stored in the block, so nothing of it is
     * parcelled.
     */
    val requisite: OptionsListRequisite
        get() = CommonRequisites.INSTANCE.bank

    /**
     * Overrides the interface default of false.
     */
    override fun isEditable() = true

    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsBankSelector() }
    }
}
