/*
 * Commands for the captcha dialog: load a page, show an error, or close.
 */
package com.zenberel.delivery.ui.captcha

/** The captcha dialog as its presenter drives it. */
interface CaptchaView {
    fun loadUrl(url: String)

    fun showError(errorTitle: String, errorMessage: String)

    /** Closes the dialog. */
    fun dismiss()
}
