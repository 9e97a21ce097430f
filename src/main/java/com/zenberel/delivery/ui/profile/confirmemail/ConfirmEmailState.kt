package com.zenberel.delivery.ui.profile.confirmemail

import androidx.annotation.DrawableRes

/** What the e-mail confirmation screen shows; the repeat button waits while a request runs. */
data class ConfirmEmailState(
    val toolbarTitle: String,
    @DrawableRes val iconResId: Int,
    val title: String,
    val description: CharSequence,
    val repeatButtonTitle: String,
    val cancelButtonTitle: String,
    val isRequestInProgress: Boolean,
)
