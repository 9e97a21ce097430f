/*
 * Declares what the check-in type presenter shows: the list of types, the paid waiting picker with
 * its range and progress, a notice or the check-in button, blocking progress and errors. The Moxy
 * strategies decide what a recreated view gets back, and tagged commands replace one another
 * within their tag.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

import checkin.CheckInType
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CheckInTypeView : MvpView {
    fun setCheckInItems(items: List<CheckInType>)

    /** Asks the courier to confirm that paid waiting starts. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showWaitingStarted()

    /** Paid waiting runs: its minutes can be picked. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "waiting")
    fun resetWaiting()

    /** Paid waiting is off. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "waiting")
    fun hideWaitingPicker()

    /**
     * minuteOptions are the values the picker offers, and selectedMinutes is the one preselected.
     */
    fun showWaitingPicker(minuteOptions: List<Int>, minFormatted: String, maxFormatted: String, selectedMinutes: Int)

    /** [progress] is the selection's place in the range, 0..1. */
    fun setWaitingProgress(progress: Float, formattedMinutes: String)

    /**
     * Shares the "notice" tag with showCheckInButton, so the state keeps only the later of the
     * two, and a recreated view shows the notice or the button but never both.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "notice")
    fun showWaitingNotice(notice: String)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "notice")
    fun showCheckInButton()

    /**
     * Not replayed, so a recreated view starts without the blocking progress.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBlockingProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideBlockingProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)
}
