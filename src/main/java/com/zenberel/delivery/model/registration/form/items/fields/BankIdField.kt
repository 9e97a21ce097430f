/*
 * Keeps a numeric bank id and moves it to and from the request as a string under
 * RegistrationParam.BANK_ID.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

/**
 * The base class gets no param here, so this class keeps BANK_ID in its own param field.
 */
class BankIdField(required: Boolean) : RegistrationField(required) {
    var bankId: Int? = null

    val param: RegistrationParam = RegistrationParam.BANK_ID

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // An unset id writes null under the key.
        requestBuilder[param] = bankId?.toString()
    }

    override fun validate(): ValidationError? {
        return if (bankId == null && required) {
            ValidationError.REQUIRED_FIELD_EMPTY
        } else {
            null
        }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        val idString = requestBuilder[param]?.toString()
        // "17" reads back as 17, while a missing value or "abc" gives null, which validate rejects
        // if the field is required.
        bankId = idString?.toIntOrNull()
    }
}
