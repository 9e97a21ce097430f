/*
 * Declares what the root screen implements. It is a plain interface, not a Moxy view, so no
 * command is queued or replayed. It covers the refresh indicator, an error text, leaving for the
 * main screen, and swapping in the screen of the courier's current state.
 */
package com.zenberel.delivery.ui.waiting_page.root

import com.zenberel.delivery.model.waiting_page.local.WaitingPageState

/** The waiting page's root: the screen of the courier's state, under its toolbar. */
interface WaitingPageRootView {
    fun setRefreshing(isRefreshing: Boolean)

    fun showError(errorMessage: String)

    fun openMainScreen()

    /** Shows the screen of [state]; a resubmission in its newer form when [shouldUseNewResubmit]. */
    fun showState(state: WaitingPageState, shouldUseNewResubmit: Boolean)
}
