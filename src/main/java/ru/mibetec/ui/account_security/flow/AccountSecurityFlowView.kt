/*
 * Holds the security screen's view commands: by default the last call of each method is replayed
 * when a view re-attaches, while showError runs once and is not replayed.
 */
package ru.mibetec.ui.account_security.flow

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AccountSecurityFlowView : MvpView {
    /** What the courier is to do or wait for, and which of the two actions fit. */
    fun showState(message: String, canTakeSelfie: Boolean, canCheckStatus: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)
}
