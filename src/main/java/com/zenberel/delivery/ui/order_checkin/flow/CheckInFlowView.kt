/*
 * Declares what the check-in flow's presenter can tell its dialog. Moxy replays the title and step
 * after the view is recreated, while one-shot commands run only once.
 */
package com.zenberel.delivery.ui.order_checkin.flow

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.mibetec.base.ui.alerts.AlertMessage

/**
 * Default strategy: the view state keeps only the latest call of each method and replays it when a
 * view attaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface CheckInFlowView : MvpView {
    fun setTitle(title: String)

    /** Null hides the indicator. */
    fun setStepIndex(stepIndex: String?)

    /**
     * One-shot, so a recreated view never opens the chat again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChat()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(alertMessage: AlertMessage)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun collapsePanel()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismiss()
}
