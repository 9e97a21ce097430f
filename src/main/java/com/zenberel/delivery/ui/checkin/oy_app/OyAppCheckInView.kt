/*
 * Declares the OY! payment screen's title, body, QR image and outcome; Moxy replays the last call
 * of each on reattach.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface OyAppCheckInView : MvpView {
    fun setTitle(title: String)

    fun setBody(body: String)

    /** Shows the payment's QR code from [url]. */
    fun loadImage(url: String)

    /**
     * Success and failure are separate methods, so a recreated view gets both if both were ever
     * called.
     */
    fun showSuccess(message: String)

    fun showFailure(message: String)
}
