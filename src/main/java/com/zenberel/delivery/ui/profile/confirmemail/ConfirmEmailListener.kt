package com.zenberel.delivery.ui.profile.confirmemail

/** What the e-mail confirmation screen tells the flow that holds it. */
interface ConfirmEmailListener {
    /** The courier leaves the screen. */
    fun closeFlow()
}
