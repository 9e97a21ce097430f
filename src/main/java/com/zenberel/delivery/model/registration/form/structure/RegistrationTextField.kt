/*
 * Keeps the text the courier typed, after inputFormatter. It applies valueFormatter both when
 * writing and when validating, so both act on the same value. A blank value fails only when the
 * field is required, and the EMAIL param is also checked against the platform's e-mail pattern.
 */
package com.zenberel.delivery.model.registration.form.structure

import android.text.InputType
import android.util.Patterns
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder

/**
 * A text field. What the courier types passes through [inputFormatter] ([updateValue]); the value
 * sent passes through [valueFormatter]. An empty text is not written.
 */
open class RegistrationTextField(
    val registrationParam: RegistrationParam,
    required: Boolean,
    @StringRes hint: Int = 0,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    val mask: String? = null,
    val digits: String? = null,
    @DrawableRes val iconRes: Int = 0,
    val useInputFilter: Boolean = false,
    private val valueFormatter: (String) -> String = { it },
    private val inputFormatter: (String) -> String = { it },
) : RegistrationField(required, registrationParam) {

    @StringRes
    val hintRes: Int = hint

    var text: String? = null

    fun updateValue(text: String) {
        // Stored text is already input-formatted; readFromRequest does not go through this and
        // restores the stored string as it is.
        this.text = inputFormatter(text)
    }

    /** Told when the courier first enters the field; a plain text field has nothing to do then. */
    open fun onFirstFocus() {}

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // An empty formatted value is written as null; for example, a formatter that strips spaces
        // turns " " into "", and nothing is sent.
        requestBuilder[registrationParam] = text?.let(valueFormatter)?.takeIf { it.isNotEmpty() }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        text = requestBuilder[registrationParam] as? String
    }

    override fun validate(): ValidationError? {
        val value = text?.let(valueFormatter)
        return when {
            // Text of only spaces counts as empty here, so a required field with it gives
            // REQUIRED_FIELD_EMPTY.
            value.isNullOrBlank() -> if (required) ValidationError.REQUIRED_FIELD_EMPTY else null
            registrationParam == RegistrationParam.EMAIL && !Patterns.EMAIL_ADDRESS.matcher(value).matches() ->
                ValidationError.INVALID_EMAIL
            else -> null
        }
    }
}
