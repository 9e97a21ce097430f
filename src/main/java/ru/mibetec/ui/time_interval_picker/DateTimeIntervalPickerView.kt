/*
 * Declares the picker's view commands. The title and the three lists use AddToEndSingle and are
 * replayed to a recreated view. The scrolls and the close use OneExecution and run only once, on
 * whatever view is attached at the time.
 */
package ru.mibetec.ui.time_interval_picker

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/** Choosing a day and a time interval on it: three lists (days, starts, ends) and the choice as the title. */
interface DateTimeIntervalPickerView : MvpView {
    @AddToEndSingle fun setTitle(title: CharSequence)
    @AddToEndSingle fun setDates(dates: List<Pair<LocalDate, CharSequence>>)
    @AddToEndSingle fun setStartTimes(times: List<Pair<LocalDateTime, CharSequence>>)
    @AddToEndSingle fun setEndTimes(times: List<Pair<LocalDateTime, CharSequence>>)
    @OneExecution fun scrollToStartTime(index: Int, animate: Boolean)
    @OneExecution fun scrollToEndTime(index: Int, animate: Boolean)
    @OneExecution fun scrollToDate(index: Int, animate: Boolean)
    @OneExecution fun close()
}
