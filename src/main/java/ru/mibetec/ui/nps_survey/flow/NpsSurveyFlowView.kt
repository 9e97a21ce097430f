/*
 * Declares the one command the survey flow's presenter sends to its dialog.
 */
package ru.mibetec.ui.nps_survey.flow

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface NpsSurveyFlowView : MvpView {
    /**
     * OneExecution: the close runs once on the attached view and is not replayed to a recreated
     * one.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
