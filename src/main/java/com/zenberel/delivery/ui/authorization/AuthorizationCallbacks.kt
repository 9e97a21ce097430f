/*
 * Callback contract the sign-in flow uses to tell its host that the courier is done, or that the
 * courier should go back to the login.
 */
package com.zenberel.delivery.ui.authorization

/** What the sign-in screens report to the flow that hosts them. */
interface AuthorizationCallbacks {
    /** Signed in: on to the main screen. */
    fun proceedToMain()

    fun onContinue()

    /** Back to the phone-number login. */
    fun openLogin()
}
