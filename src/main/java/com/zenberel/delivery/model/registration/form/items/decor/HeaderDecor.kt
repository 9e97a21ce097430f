package com.zenberel.delivery.model.registration.form.items.decor

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem

/** A heading over the items that follow it; [isRequired] marks them as required. */
class HeaderDecor(@StringRes val title: Int, val isRequired: Boolean = false) : RegistrationItem()
