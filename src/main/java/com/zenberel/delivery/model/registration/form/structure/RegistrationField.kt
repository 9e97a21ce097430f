/*
 * The base rule for every registration field: writeToRequest moves its value into a
 * RegistrationRequestBuilder, readFromRequest restores it, and validate reports at most one
 * problem. required and requestParam are fixed when the field is built.
 */
package com.zenberel.delivery.model.registration.form.structure

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder

/**
 * A field of the registration form: it writes its value to a [RegistrationRequestBuilder], reads
 * it back from one, and says what is wrong with it ([validate]). [requestParam] is the param it is
 * stored under, when it has a single one.
 */
abstract class RegistrationField(
    val required: Boolean,
    val requestParam: RegistrationParam? = null,
) : RegistrationItem() {

    /**
     * Gives the same value as required, under another name.
     */
    val isRequired: Boolean
        get() = required

    /**
     * The problems a field can report; validate returns at most one of them, or null.
     */
    enum class ValidationError {
        REQUIRED_FIELD_EMPTY,
        INVALID_EMAIL,
        INVALID_PHONE_NUMBER,
        INVALID_ACCOUNT_NUMBER,
        INVALID_BANK_ID,
        INVALID_DRIVER_LICENSE_NUMBER,
        INVALID_PROMO_CODE,
        PROMO_CODE_VALIDATION_NOT_FINISHED,
        CURP_NUMBER_TOO_SHORT,
        MUST_BE_LEGAL_ENTITY,
        TOO_YOUNG,
    }

    abstract fun writeToRequest(requestBuilder: RegistrationRequestBuilder)

    abstract fun readFromRequest(requestBuilder: RegistrationRequestBuilder)

    /** Null when the field's value can be sent. */
    abstract fun validate(): ValidationError?
}
