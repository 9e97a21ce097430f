/*
 * Holds an optional promo code together with the result of a server check that the screen runs on
 * it. The code is written trimmed and only when it is not empty, and validation blocks sending
 * until that check has ended as VALID.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

/**
 * An optional promo code. The screen checks it with the server and keeps the result in
 * [validationState] (and the server's reason in [validationErrorText]); a code can be sent only
 * once it is VALID.
 */
class PromoCodeField : RegistrationField(false, RegistrationParam.PROMO_CODE) {

    enum class ValidationState { UNSTARTED, IN_PROGRESS, VALID, INVALID }

    var promoCode: String? = null

    var validationState: ValidationState = ValidationState.UNSTARTED

    var validationErrorText: String? = null

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // A code of only spaces trims to empty and is written as null, so the request carries no
        // code.
        requestBuilder[RegistrationParam.PROMO_CODE] = promoCode?.trim()?.takeIf { it.isNotEmpty() }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // Reading a code back leaves validationState as it was.
        promoCode = requestBuilder[RegistrationParam.PROMO_CODE] as? String
    }

    /**
     * A blank code always passes. Otherwise both UNSTARTED and IN_PROGRESS give
     * PROMO_CODE_VALIDATION_NOT_FINISHED.
     */
    override fun validate(): ValidationError? = when {
        promoCode.isNullOrBlank() -> null
        validationState == ValidationState.VALID -> null
        validationState == ValidationState.INVALID -> ValidationError.INVALID_PROMO_CODE
        else -> ValidationError.PROMO_CODE_VALIDATION_NOT_FINISHED
    }
}
