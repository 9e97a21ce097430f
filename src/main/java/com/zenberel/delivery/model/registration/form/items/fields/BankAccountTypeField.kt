/*
 * Keeps the chosen bank account type and converts it to and from the request value under the key
 * from BankAccountTypeFields, using BankAccountTypeMapper when writing and
 * BankAccountType.fromCode when reading.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.banks.local.BankAccountType
import com.zenberel.delivery.model.banks.local.BankAccountTypeMapper
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

class BankAccountTypeField(required: Boolean) : RegistrationField(required, BankAccountTypeFields.bankAccountType) {
    var bankAccountType: BankAccountType? = null

    val param: RegistrationParam = BankAccountTypeFields.bankAccountType

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // With no type chosen, null is written under the key.
        requestBuilder[BankAccountTypeFields.bankAccountType] = bankAccountType?.let { BankAccountTypeMapper.toRequestValue(it) }
    }

    override fun validate(): ValidationError? {
        // Fails only when the field is required and no type has been picked.
        return if (bankAccountType == null && required) {
            ValidationError.REQUIRED_FIELD_EMPTY
        } else {
            null
        }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // The stored value goes through toString and toIntOrNull, so "3" becomes code 3, while a
        // missing or non-numeric value leaves the type null.
        val code = requestBuilder[BankAccountTypeFields.bankAccountType]?.toString()?.toIntOrNull()
        bankAccountType = code?.let { BankAccountType.fromCode(it) }
    }
}
