/*
 * A fixed block tagged "date_of_birth" that exposes the date requisite and is marked editable.
 */
package com.zenberel.delivery.model.profile_settings.structure

import app.registration.requisites.CommonRequisites
import com.zenberel.delivery.model.user.requisites.structure.DateRequisite

/** The courier's date of birth, picked in a date picker. */
class ProfileSettingsDateField : ProfileSettingsFixedBlock("date_of_birth") {

    /**
     * Taken from the catalogue on each access rather than stored.
     */
    val requisite: DateRequisite
        get() = CommonRequisites.INSTANCE.dateOfBirth

    /**
     * Overrides the interface default of false.
     */
    override fun isEditable() = true

    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsDateField() }
    }
}
