/*
 * Moxy view contract of the amount screen. AddToEndSingle commands keep their last call and replay
 * it after re-attach, while OneExecution ones, such as errors, the keyboard and field resets, run
 * once.
 */
package com.zenberel.delivery.ui.top_up.parameters

import java.math.BigDecimal
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The amount's screen of the top-up as [TopUpParametersPresenter] drives it. */
interface TopUpParametersView : MvpView {
    @AddToEndSingle fun showOptions(options: List<TopUpOption>)
    @AddToEndSingle fun hideOptions()
    /**
     * null clears the highlighted option.
     */
    @AddToEndSingle fun selectAmount(amount: BigDecimal?)
    @OneExecution fun showManualAmount(amount: String)
    @OneExecution fun resetManualAmount()
    @OneExecution fun showKeyboard()
    @AddToEndSingle fun showProgress()
    @AddToEndSingle fun hideProgress()
    @AddToEndSingle fun showLoading()
    @AddToEndSingle fun hideLoading()
    @OneExecution fun showErrorMessage(errorMessage: String)
    @OneExecution fun showErrorDialog(errorMessage: String)
    @OneExecution fun showAlertDialog(message: String)
}
