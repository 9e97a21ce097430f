/*
 * The row list and the visibility of the continue button are replayed to a recreated view as their
 * latest values. Opening the chat and the logout confirmation run once and are then dropped. Rows
 * are typed Any and told apart later by BannedAdapter.
 */
package com.zenberel.delivery.ui.waiting_page.banned

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The page of a banned courier: why, until when, what to do, and the debt to pay. */
interface BannedView : MvpView {
    @AddToEndSingle fun showItems(items: List<Any>)
    @AddToEndSingle fun showContinueButton(show: Boolean)
    @OneExecution fun openChat()
    @OneExecution fun showLogOutConfirmation(title: String, message: String, positiveButtonText: String, negativeButtonText: String)
}
