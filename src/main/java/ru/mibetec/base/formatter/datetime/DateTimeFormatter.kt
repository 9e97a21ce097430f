/*
 * Formats Joda dates, times, durations and intervals for display. Each pattern is built fresh on
 * every call with the current default locale, so a language switch takes effect on the next call
 * without a new formatter. The clock is read only for DATE_SMART, which compares the value against
 * now.
 */
package ru.mibetec.base.formatter.datetime

import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormat
import time.DateTimeProvider

/**
 * Formats dates, times, durations and intervals for display, in the default locale at the moment
 * of the call (the app sets it from the chosen language).
 */
class DateTimeFormatter @JvmOverloads constructor(
    private val clock: DateTimeProvider = DateTimeProvider()
) {

    private fun locale(): Locale = Locale.getDefault()

    private fun pattern(pattern: String) = org.joda.time.format.DateTimeFormat.forPattern(pattern).withLocale(locale())

    fun format(format: DateTimeFormat, dateTime: DateTime): String {
        // DATE_SMART's own pattern serves only other years; formatSmart tries the shorter forms
        // first.
        if (format == DateTimeFormat.DATE_SMART) return formatSmart(dateTime)
        return pattern(format.pattern).withZone(dateTime.zone).print(dateTime)
    }

    fun format(format: DateTimeFormat, date: LocalDate): String = pattern(format.pattern).print(date)

    fun format(format: DateTimeFormat, time: LocalTime): String = pattern(format.pattern).print(time)

    /**
     * toDateTime places the local value in the default zone before it is formatted.
     */
    fun format(format: DateTimeFormat, dateTime: LocalDateTime): String = format(format, dateTime.toDateTime())

    fun formatDateTime(format: DateTimeFormat, dateTime: DateTime): String = format(format, dateTime)

    fun formatLocalDate(format: DateTimeFormat, date: LocalDate): String = format(format, date)

    fun format(format: DurationFormat, duration: Duration): String = formatDuration(format, duration)

    fun formatDuration(format: DurationFormat, duration: Duration): String {
        // Negative durations are clamped to zero before either format.
        val millis = duration.millis.coerceAtLeast(0)
        return when (format) {
            DurationFormat.SHORT -> {
                // Worked example: 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving
                // "1:02:05"; 245,000 ms has no hours and gives "4:05".
                val totalSeconds = millis / 1000
                val hours = totalSeconds / 3600
                val minutes = totalSeconds % 3600 / 60
                val seconds = totalSeconds % 60
                if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                else String.format(Locale.US, "%d:%02d", minutes, seconds)
            }
            DurationFormat.MEDIUM -> {
                // Whole minutes; under a minute reads as 0 minutes.
                val period = Duration(millis / 60_000 * 60_000).toPeriod(PeriodType.forFields(
                    arrayOf(org.joda.time.DurationFieldType.hours(), org.joda.time.DurationFieldType.minutes())
                ))
                // Only hours and minutes are fields, so 2 h 30 min 30 s floors to 150 minutes and
                // prints in words in the current locale, for example "2 hours and 30 minutes".
                PeriodFormat.wordBased(locale()).print(period)
            }
        }
    }

    /** The interval; an open end is left out ("– 18:00", "10:00 –"), and both open give "". */
    fun formatInterval(format: IntervalFormat, from: DateTime?, to: DateTime?): String {
        if (from == null || to == null) {
            // With one end missing, the list holds an empty string and trim removes the dangling
            // space, so a start of 10:00 alone gives "10:00 –".
            return listOf(from?.let { format(DateTimeFormat.TIME, it) }.orEmpty(), to?.let { format(DateTimeFormat.TIME, it) }.orEmpty())
                .takeIf { from != null || to != null }?.joinToString(" – ")?.trim().orEmpty()
        }
        // The end is moved into the start's zone, so both times and the same-day test read in one
        // zone.
        val times = "${format(DateTimeFormat.TIME, from)}–${format(DateTimeFormat.TIME, to.withZone(from.zone))}"
        val sameDay = from.toLocalDate() == to.withZone(from.zone).toLocalDate()
        return when {
            // When the interval crosses midnight in that zone, both ends print with day and month,
            // for example "7 Mar, 22:00 – 8 Mar, 02:00".
            !sameDay -> "${format(DateTimeFormat.DATE_TIME_MEDIUM, from)} – ${format(DateTimeFormat.DATE_TIME_MEDIUM, to)}"
            format == IntervalFormat.FULL -> "${pattern("d MMM").print(from)}, $times"
            else -> times
        }
    }

    private fun formatSmart(dateTime: DateTime): String {
        // Now is moved into the value's zone, so "today" means the same calendar day there. Today
        // gives the time alone, earlier this year gives day, month and time, and any other year
        // gives the full date with time.
        val now = clock.now().withZone(dateTime.zone)
        return when {
            dateTime.toLocalDate() == now.toLocalDate() -> format(DateTimeFormat.TIME, dateTime)
            dateTime.year == now.year -> format(DateTimeFormat.DATE_TIME_MEDIUM, dateTime)
            else -> pattern(DateTimeFormat.DATE_SMART.pattern).withZone(dateTime.zone).print(dateTime)
        }
    }

    companion object {
        /**
         * Created on the first getInstance and then shared by every caller; by lazy's default mode
         * creates it only once, even under concurrent first calls.
         */
        private val shared by lazy { DateTimeFormatter() }

        /** For views that are not injected. */
        @JvmStatic
        fun getInstance(): DateTimeFormatter = shared
    }
}
