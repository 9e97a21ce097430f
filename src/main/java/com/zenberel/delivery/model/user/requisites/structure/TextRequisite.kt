/*
 * Describes one text input by its key, title resource, InputType flags, and an optional mask and
 * set of accepted digits. Both constructors default to plain text with no mask and no digit
 * filter.
 */
package com.zenberel.delivery.model.user.requisites.structure

import android.text.InputType
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import ru.mibetec.model.courier.local.models.RequisiteKey

/**
 * A text requisite of the courier: the key it is sent under, its title, the keyboard
 * ([inputType]), and optionally an input [mask] and the [digits] the input accepts.
 */
class TextRequisite(
    override val key: String,
    @StringRes val title: Int,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    val mask: String? = null,
    val digits: String? = null,
) : RequisiteKey {
    /**
     * Takes the key from the registration parameter's paramName, so the requisite is sent under
     * the same name.
     */
    constructor(
        param: RegistrationParam,
        @StringRes title: Int,
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        mask: String? = null,
        digits: String? = null,
    ) : this(param.paramName, title, inputType, mask, digits)
}
