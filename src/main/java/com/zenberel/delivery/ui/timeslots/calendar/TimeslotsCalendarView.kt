/*
 * Moxy view contract for the calendar of days; under AddToEndSingleStrategy each command keeps
 * only its latest call, which is replayed to a view that attaches again.
 */
package com.zenberel.delivery.ui.timeslots.calendar

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.mibetec.base.ui.adapter.AdapterItem

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotsCalendarView : MvpView {
    /** The days that have slots, or a message or a retry row in their place. */
    fun showDays(items: List<AdapterItem>)

    fun showProgress(show: Boolean)
}
