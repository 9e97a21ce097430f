package com.zenberel.delivery.model.registration.form.items.decor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem

/** An explaining text between the registration form's fields, with an optional icon. */
class FieldDescriptionDecor(
    @StringRes val descriptionRes: Int,
    @DrawableRes val iconRes: Int? = null,
) : RegistrationItem()
