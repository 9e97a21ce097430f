/*
 * Holds the preferred employment type as a required field, writing its serverName to the request
 * and handing reading to PreferredEmploymentTypeReader.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

class PreferredEmploymentTypeField(val availableTypes: List<PreferredEmploymentType>) : RegistrationField(
    true,
    RegistrationParam.PREFERRED_EMPLOYMENT_TYPE
) {
    var type: PreferredEmploymentType? = null

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // Unlike writing null, nothing is written when no type is chosen, so any value already
        // under the key stays.
        type?.let { requestBuilder[RegistrationParam.PREFERRED_EMPLOYMENT_TYPE] = it.serverName }
    }

    override fun validate(): ValidationError? {
        // required is always true here, so a null type always fails.
        return if (required && type == null) ValidationError.REQUIRED_FIELD_EMPTY else null
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        type = PreferredEmploymentTypeReader.read(requestBuilder)
    }
}
