/*
 * Moxy view where each button keeps only its latest enabled state to replay on reattach, while the
 * error dialog runs once.
 */
package com.zenberel.delivery.ui.profile.gst.agreement

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The GST agreement's screen: its two answers, off while one is being sent, and a failure. */
interface GoodsAndServicesTaxView : MvpView {
    @AddToEndSingle fun setAcceptEnabled(isEnabled: Boolean)
    @AddToEndSingle fun setRejectEnabled(isEnabled: Boolean)
    @OneExecution fun showErrorDialog()
}
