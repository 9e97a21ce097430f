/*
 * Loads a time slot calendar for an eight-week window centred on the start of the current week,
 * and keeps it in memory through InMemoryNetworkResource for four minutes. fetchData aligns today
 * to the configured first day of the week, asks the API for that range and maps the response into
 * a TimeSlotCalendar indexed by date.
 */
package com.zenberel.delivery.model.timeslots.list

import io.reactivex.Single
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.Weeks
import ru.mibetec.base.model.network_resource.InMemoryNetworkResource
import ru.mibetec.model.region.local.Region
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotCalendar
import time.DateTimeProvider
import calendarapi.TimeSlotCalendarApi
import calendarapi.TimeSlotCalendarResponse
import calendarapi.TimeSlotDayMapper

class TimeSlotCalenderResource (private val api: TimeSlotCalendarApi,
                                private val firstDayOfWeek: Int,
                                val region: Region,
                                clock: DateTimeProvider) : InMemoryNetworkResource(clock) {

    private val range = Weeks.weeks(4)

    /**
     * Steps back one day at a time until the weekday matches firstDayOfWeek. For example, a
     * Wednesday with firstDayOfWeek 1 (Monday) moves back two days. firstDayOfWeek must be a Joda
     * day-of-week value from 1 to 7, or the loop never ends.
     */
    private fun alignToWeekStart(date: LocalDate): LocalDate {
        var aligned = date
        while (aligned.dayOfWeek != firstDayOfWeek) {
            aligned = aligned.minusDays(1)
        }
        return aligned
    }

    private fun buildCalendar(response: TimeSlotCalendarResponse, since: LocalDate, until: LocalDate): TimeSlotCalendar {
        // Days are keyed by date, so if two days share a date the later one wins.
        val days = response
                .days
                .map { TimeSlotDayMapper.toTimeSlotDay(it) }
                .associateBy { it.date }

        // A missing visibility count becomes zero days.
        val timeSlotVisibilityDays = response.timeSlotVisibilityDaysCount?.let { Days.days(it) } ?: Days.ZERO

        return TimeSlotCalendar(since, until, days, timeSlotVisibilityDays)
    }

    override fun fetchData(): Single<TimeSlotCalendar> {
        val weekStart = alignToWeekStart(clock.today())
        // Four weeks on each side of the week start gives eight weeks in all.
        val since = weekStart.minus(range)
        val until = weekStart.plus(range)
        return api.load(since, until).map { buildCalendar(it, since, until) }
    }

    override val cachePeriod: Period
        get() = Period.minutes(4)
}
