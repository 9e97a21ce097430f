/*
 * View contract for the onboarding with a single command, close, which runs once and is never
 * replayed.
 */
package com.zenberel.delivery.ui.onboarding

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface OnboardingView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
