/*
 * Turns the stored preferred employment string back into its enum constant by matching serverName.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder

/** Reads the stored preferred employment type back; an unknown or missing name gives null. */
object PreferredEmploymentTypeReader {
    fun read(requestBuilder: RegistrationRequestBuilder): PreferredEmploymentType? {
        val name = requestBuilder[RegistrationParam.PREFERRED_EMPLOYMENT_TYPE] as? String
        // A missing or non-String entry gives a null name, which matches no constant, so the
        // result is null.
        return PreferredEmploymentType.values().find { it.serverName == name }
    }
}
