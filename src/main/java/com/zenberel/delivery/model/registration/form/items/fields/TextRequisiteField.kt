package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationTextField
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/**
 * A text field for one of the country's [TextRequisite]s: the requisite gives the param, the
 * keyboard, the mask and the accepted digits; its title is the hint unless [hint] is given.
 */
class TextRequisiteField(
    val requisite: TextRequisite,
    isRequired: Boolean,
    valueFormatter: (String) -> String = { it },
    inputFormatter: (String) -> String = { it },
    @StringRes hint: Int = requisite.title,
) : RegistrationTextField(
    registrationParam = RegistrationParam.entries.first { it.paramName == requisite.key },
    required = isRequired,
    hint = hint,
    inputType = requisite.inputType,
    mask = requisite.mask,
    digits = requisite.digits,
    valueFormatter = valueFormatter,
    inputFormatter = inputFormatter,
)
