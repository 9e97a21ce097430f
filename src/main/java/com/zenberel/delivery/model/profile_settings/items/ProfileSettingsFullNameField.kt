/*
 * A fixed block tagged "full_name" that exposes three text requisites and is marked editable.
 */
package com.zenberel.delivery.model.profile_settings.items

import app.registration.requisites.CommonRequisites
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFixedBlock
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/** The courier's name, surname and e-mail, one text field each. */
class ProfileSettingsFullNameField : ProfileSettingsFixedBlock("full_name") {

    /**
     * The list is always in this order: name, surname, email. It is rebuilt from the catalogue on
     * every access.
     */
    val requisites: List<TextRequisite>
        get() = CommonRequisites.INSTANCE.run { listOf(name, surname, email) }

    /**
     * Overrides the interface default of false.
     */
    override fun isEditable() = true

    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsFullNameField() }
    }
}
