/*
 * A single-method callback for starting e-mail confirmation.
 */
package com.zenberel.delivery.ui.profile.confirmemail

/** Asked to open the confirmation of the courier's [email]. */
interface ConfirmEmailCoordinator {
    fun openConfirmEmail(email: String)
}
