/*
 * A tickable field whose state is written as a Boolean under param and read back with false as the
 * default. It is validated through the validationError property, which subclasses can override.
 */
package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder

/** A check box; a required one must be ticked. Its state is stored as a flag under [param]. */
open class RegistrationCheckboxField(
    val param: RegistrationParam?,
    @StringRes val titleRes: Int,
    var isChecked: Boolean = false,
    required: Boolean,
) : RegistrationField(required, param) {

    /** What is wrong with the field; subclasses give their own rule. */
    open val validationError: ValidationError?
        get() = if (required && !isChecked) ValidationError.REQUIRED_FIELD_EMPTY else null

    /**
     * Delegating to validationError means a subclass that overrides that property also changes
     * what the form's validation sees.
     */
    override fun validate(): ValidationError? = validationError

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        param?.let { requestBuilder[it] = isChecked }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // A missing or non-Boolean entry unticks the box; a null param skips both reading and
        // writing.
        param?.let { isChecked = requestBuilder[it] as? Boolean ?: false }
    }
}
