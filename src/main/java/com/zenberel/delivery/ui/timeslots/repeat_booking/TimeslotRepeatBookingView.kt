/*
 * Moxy view contract of the repeat-booking screen. State commands keep their last call and are
 * replayed when the view re-attaches, while the confirmation dialog, the success message and
 * errors run once, so they don't show again after recreation.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import org.joda.time.LocalDate

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotRepeatBookingView : MvpView {
    fun showTitle(title: String)

    /** The day of the booking being repeated. */
    fun setBaseDate(baseDate: LocalDate)

    /** The days that have a free slot at the same hours. */
    fun setAvailableDates(availableDates: List<LocalDate>)

    /**
     * The presenter passes these sorted and drawn only from the available dates.
     */
    fun setSelectedDates(selectedDates: List<LocalDate>)

    fun enableContinue()

    fun disableContinue()

    fun showLoading()

    fun hideLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBookingConfirmationDialog(title: String, message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBookingSuccessMessage()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)
}
