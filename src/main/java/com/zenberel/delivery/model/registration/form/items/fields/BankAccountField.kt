/*
 * A bank account field that writes and reads its three values through RegistrationRequestBuilder.
 * Bank and holder are handled only when their flags are set. Blank text is written as null, which
 * removes the param, and validate checks emptiness first, then the bank, then the number's length.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

/**
 * The courier's bank account: the bank (when [showBankSelector]), the account number (exactly
 * [accountNumberLength] digits when that is given) and the holder's name (when [showAccountHolder]).
 */
class BankAccountField(
    required: Boolean,
    val showBankSelector: Boolean = true,
    val showAccountHolder: Boolean = true,
    val accountNumberLength: Int? = null,
) : RegistrationField(required) {
    /**
     * Set from the selector and held as an Int, but exchanged with the builder as a String.
     */
    var bankId: Int? = null
    /**
     * Stays null until entered or restored.
     */
    var accountNumber: String? = null
    /**
     * Used only when showAccountHolder is set.
     */
    var accountHolder: String? = null

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // A null bankId removes BANK_ID from the builder. A value of 7 is stored as "7".
        if (showBankSelector) requestBuilder[RegistrationParam.BANK_ID] = bankId?.toString()
        // A blank number is written as null, which removes the param, so no empty string reaches
        // the request.
        requestBuilder[RegistrationParam.ACCOUNT_NUMBER] = accountNumber?.takeIf { it.isNotBlank() }
        if (showAccountHolder) {
            requestBuilder[RegistrationParam.BANK_ACCOUNT_HOLDER_NAME] = accountHolder?.takeIf { it.isNotBlank() }
        }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // A stored value that is not a numeric string parses to null.
        if (showBankSelector) bankId = (requestBuilder[RegistrationParam.BANK_ID] as? String)?.toIntOrNull()
        // The as? cast gives null for a missing or non-String value.
        accountNumber = requestBuilder[RegistrationParam.ACCOUNT_NUMBER] as? String
        // Skipped when the holder is hidden, so a hidden holder keeps its current value.
        if (showAccountHolder) accountHolder = requestBuilder[RegistrationParam.BANK_ACCOUNT_HOLDER_NAME] as? String
    }

    /**
     * Checks run in order and the first match wins. For a required field with a bank picked, the
     * holder filled, accountNumberLength 10 and number "12345", the result is
     * INVALID_ACCOUNT_NUMBER.
     */
    override fun validate(): ValidationError? {
        val number = accountNumber
        return when {
            // An optional field with no bank and no number passes even when a holder name is
            // filled.
            !required && bankId == null && number.isNullOrBlank() -> null
            number.isNullOrBlank() || (showAccountHolder && accountHolder.isNullOrBlank()) ->
                ValidationError.REQUIRED_FIELD_EMPTY
            // Reached only once the number, and the holder where shown, are filled.
            showBankSelector && bankId == null -> ValidationError.INVALID_BANK_ID
            // Compares the string length with accountNumberLength; a null accountNumberLength
            // skips the check.
            accountNumberLength != null && number.length != accountNumberLength -> ValidationError.INVALID_ACCOUNT_NUMBER
            else -> null
        }
    }
}
