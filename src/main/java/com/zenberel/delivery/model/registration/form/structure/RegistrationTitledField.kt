package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam

/** A field shown under its own title; a step made of one such field takes the field's [title]. */
abstract class RegistrationTitledField(
    required: Boolean,
    requestParam: RegistrationParam?,
    @StringRes val title: Int,
) : RegistrationField(required, requestParam)
