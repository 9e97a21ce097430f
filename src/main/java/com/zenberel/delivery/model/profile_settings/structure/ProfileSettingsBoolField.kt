/*
 * A fixed block tagged "marketing_notifications" that exposes the consent requisite and is marked
 * editable.
 */
package com.zenberel.delivery.model.profile_settings.structure

import app.registration.requisites.CommonRequisites
import com.zenberel.delivery.model.user.requisites.structure.BooleanRequisite

/** The courier's consent to marketing notifications, a check box. */
class ProfileSettingsBoolField : ProfileSettingsFixedBlock("marketing_notifications") {

    /**
     * Read from the catalogue on every access and never held by the block.
     */
    val requisite: BooleanRequisite
        get() = CommonRequisites.INSTANCE.marketingNotificationsAgreed

    /**
     * Overrides the interface default of false.
     */
    override fun isEditable() = true

    companion object {
        @JvmField
        val CREATOR = creator { ProfileSettingsBoolField() }
    }
}
