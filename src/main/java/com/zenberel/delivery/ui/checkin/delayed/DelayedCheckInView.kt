/*
 * Declares what the payment-by-link screen shows: the QR code, the share and SMS controls,
 * progress, and the outcome. Last calls are replayed on reattach, while sharing and the SMS error
 * run once.
 */
package com.zenberel.delivery.ui.checkin.delayed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DelayedCheckInView : MvpView {
    fun setTitle(string: String)

    fun setBodyText(body: String)

    /** Shows [link] as a QR code. */
    fun showQrCodeImage(link: String)

    fun setEditPhoneButtonText(text: String?)

    /**
     * Visibility flags are single methods taking a Boolean, so the last call alone decides the
     * state after reattach.
     */
    fun showQrCodeLayout(show: Boolean)

    fun setShareButtonsVisible(visible: Boolean)

    /** The time until the link can be sent by SMS again; null or blank when it can. */
    fun setShareLinkText(text: String?)

    fun showProgress(show: Boolean)

    /**
     * Runs once, so a recreated view does not open the share sheet again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun shareText(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showShareViaSmsError(message: String)

    fun showSuccess(message: String)

    fun showFailure(message: String)
}
