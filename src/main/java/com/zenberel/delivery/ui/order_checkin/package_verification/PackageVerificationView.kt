/*
 * Lets the package verification presenter set the title, the loading state and the error; Moxy
 * replays the latest of each after the view is recreated.
 */
package com.zenberel.delivery.ui.order_checkin.package_verification

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PackageVerificationView : MvpView {
    fun setTitle(title: String)

    fun setLoading(loading: Boolean)

    /** Null or blank clears the error. */
    fun showError(message: String?)
}
