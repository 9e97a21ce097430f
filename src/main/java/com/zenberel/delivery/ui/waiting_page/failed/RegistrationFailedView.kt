/*
 * Both commands run once and are not replayed to a recreated view: the logout dialog and the
 * switch to the main activity.
 */
package com.zenberel.delivery.ui.waiting_page.failed

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

/** The page of a courier whose registration failed: the way out is to log out. */
interface RegistrationFailedView : MvpView {
    @OneExecution fun showLogoutDialog()
    @OneExecution fun openMainActivity()
}
