/*
 * Builds the calendar of bookable days for the courier. Each time the view attaches, it subscribes
 * to the provider's snapshots for today and then clears today's entry; the subscription ends on
 * detach. Each snapshot becomes day rows, a retry row or an empty message. Tapping a day opens
 * that date's slot list, and retry clears today's entry again.
 */
package com.zenberel.delivery.ui.timeslots.calendar

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotCalendar
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotCalendarProvider
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotDay
import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.items.message.MessageItem
import ru.mibetec.base.ui.adapter.items.retry.RetryItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import time.DateTimeProvider

/** A day of the calendar: its date, how many slots the courier may book, its bookings. */
data class CalendarDayItem(val date: LocalDate, val title: String, val subtitle: String) : AdapterItem

/**
 * Builds day rows with the shared row delegate: the title over the subtitle, with a tap reporting
 * the item's date.
 */
fun calendarDayDelegate(onClick: (LocalDate) -> Unit) =
    timeslotRowDelegate<CalendarDayItem>({ it.title }, { it.subtitle }) { onClick(it.date) }

/**
 * The days from today on that have slots (TimeSlotCalendarProvider), loaded anew each time the
 * screen shows; opening it marks the slot list as viewed. A day opens its list of slots.
 */
class TimeslotsCalendarPresenter(
    private val calendarProvider: TimeSlotCalendarProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val strings: StringResources,
    private val clock: DateTimeProvider,
    private val screenFactory: CalendarScreenFactory,
    private val router: Router,
) : BaseMoxyPresenter<TimeslotsCalendarView>() {

    override fun onFirstViewAttach() {
        // Runs once per presenter, unlike the loading in onAttachView.
        calendarProvider.markScheduleViewed()
    }

    override fun onAttachView(view: TimeslotsCalendarView) {
        val today = clock.today()
        calendarProvider.observeDays(today, today)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::show)
            .disposeOnDetach()
        // Called after subscribing, so the observer is already in place when today's entry is
        // cleared.
        calendarProvider.clearDay(today)
    }

    private fun show(snapshot: NetworkResource.Snapshot) {
        val calendar = snapshot.data as? TimeSlotCalendar
        // The spinner shows only while a fetch runs with no calendar yet; a refresh over cached
        // days keeps the list and shows no spinner.
        viewState.showProgress(snapshot.status.isFetching && calendar == null)
        val today = clock.today()
        // Keeps days that have availability from today on, in date order; yesterday, or a day
        // without availability, is dropped.
        val days = calendar?.days?.values.orEmpty().filter { it.hasAvailability && !it.date.isBefore(today) }.sortedBy { it.date }
        viewState.showDays(
            when {
                days.isNotEmpty() -> days.map(::toItem)
                snapshot.status.error != null -> listOf(RetryItem(strings.getString(R.string.timeslots_fetch_failure_message)))
                calendar != null -> listOf(MessageItem(strings.getString(R.string.timeslots_calendar_empty)))
                else -> emptyList()
            }
        )
    }

    private fun toItem(day: TimeSlotDay): CalendarDayItem {
        val title = dateTimeFormatter.format(DateTimeFormat.WEEK_DAY_SHORT, day.date) + ", " +
            dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, day.date)
        val booked = day.bookedTimeSlots.map { dateTimeFormatter.formatInterval(IntervalFormat.SHORT, it.startDatetime, it.finishDatetime) }
        // The subtitle is the free-slot count, then a booked line only when there are bookings,
        // joined by a newline; 3 free slots and two bookings give two lines.
        val subtitle = listOfNotNull(
            strings.getString(R.string.timeslots_calendar_free, day.availableTimeSlotsCount),
            booked.takeIf { it.isNotEmpty() }?.let { strings.getString(R.string.timeslots_calendar_booked, it.joinToString(", ")) },
        ).joinToString("\n")
        return CalendarDayItem(day.date, title, subtitle)
    }

    fun onDayClicked(date: LocalDate) {
        router.navigateTo(screenFactory.timeslotsListScreen(date))
    }

    fun onRetryClicked() {
        // Clears today's entry just as onAttachView does, while the subscription opened there
        // stays in place.
        calendarProvider.clearDay(clock.today())
    }
}
