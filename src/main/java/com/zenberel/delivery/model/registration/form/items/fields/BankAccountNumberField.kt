/*
 * Holds a bank account number as two text parts and moves it to and from the request as one
 * dash-joined string under BANK_ACCOUNT_NUMBER. When the field is inactive, writing, reading and
 * the required check all do nothing, so the parts keep whatever was last set.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

class BankAccountNumberField(
    required: Boolean,
    private val active: Boolean = true,
    var prefix: String? = null,
    var suffix: String? = null,
    val primaryMaxLength: Int = 15,
    val secondaryMaxLength: Int = 2,
) : RegistrationField(
    required,
    RegistrationParam.BANK_ACCOUNT_NUMBER
) {

    val isActive: Boolean
        get() = active

    /**
     * Example: prefix "1234" with suffix null is written as "1234- ".
     */
    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        if (active) {
            // Both parts are joined with "-"; a missing part is sent as a blank
            requestBuilder[RegistrationParam.BANK_ACCOUNT_NUMBER] = (prefix ?: " ") + "-" + (suffix ?: " ")
        }
    }

    /**
     * Passes if either part has text; it fails only when the field is required, active, and both
     * parts are null or empty.
     */
    override fun validate(): ValidationError? {
        if (required && active) {
            if (prefix.isNullOrEmpty() && suffix.isNullOrEmpty()) {
                return ValidationError.REQUIRED_FIELD_EMPTY
            }
        }
        return null
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        if (active) {
            val content = (requestBuilder[RegistrationParam.BANK_ACCOUNT_NUMBER] as? String)?.split("-")
            // Reading "1234- " back splits into "1234" and " ", so after trim the suffix is ""
            // rather than null, which validate still treats as empty.
            prefix = content?.get(0)?.trim()
            suffix = content?.get(1)?.trim()
        }
    }
}
