/*
 * View contract of the phone-number step, covering texts, input, error, loading, the explanation
 * dialog and the back control.
 */
package com.zenberel.delivery.ui.authorization.number

import dialogs.ExplanationDialog
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps the latest call of each method and replays it on reattach, so showLoading and
 * hideLoading come back in the order of their last calls.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NumberView : MvpView {
    fun setMarketingSettingsText(marketingSettingsText: String)

    fun setEulaText(eulaText: String)

    /**
     * The presenter calls this on each edit and on resume to drop an error shown before.
     */
    fun clearInput()

    fun setMarketingSettingsVisible(visible: Boolean)

    fun setNextStepEnabled(enabled: Boolean)

    /**
     * Runs once and is not replayed, so the dialog does not open again after the screen is
     * re-created.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showExplanationDialog(title: String, message: String, button: String, result: ExplanationDialog.Result)

    fun setErrorMessage(message: String)

    fun showLoading()

    fun hideLoading()

    /**
     * Used to restore a number already stored in the registration form.
     */
    fun setPhoneNumber(phoneNumber: String)

    fun setBackNavigationVisible(visible: Boolean)
}
