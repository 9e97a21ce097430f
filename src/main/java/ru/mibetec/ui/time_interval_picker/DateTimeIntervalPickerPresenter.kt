/*
 * Builds the slot lists for an interval picker and keeps date, start and end consistent. A day
 * change rebuilds the start slots and picks a start; a start change rebuilds the end slots and
 * picks an end; every end choice rewrites the title. So selectDate calls selectStart, which calls
 * selectEnd. Clicks and centring in the three lists enter this chain at their own level, and
 * onTitleClicked hands the chosen start and end out.
 */
package ru.mibetec.ui.time_interval_picker

import moxy.MvpPresenter
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import java.util.Date

/**
 * Choosing an interval: a day of the next [DAYS], a start on it (every [STEP_MINUTES] minutes, not
 * before [now]) and an end up to [MAX_HOURS] hours later. The choice starts at [defaultStart] and
 * [defaultEnd] when given; a tap on the title hands it to [callback].
 */
class DateTimeIntervalPickerPresenter @JvmOverloads constructor(
    private val defaultStart: Date?,
    private val defaultEnd: Date?,
    private val callback: ((start: Date, end: Date) -> Unit)?,
    private val formatter: DateTimeFormatter,
    private val now: LocalDateTime = LocalDateTime.now(),
) : MvpPresenter<DateTimeIntervalPickerView>() {

    /**
     * Seven LocalDates starting from now's date: today plus six days.
     */
    private val dates = (0 until DAYS).map { now.toLocalDate().plusDays(it) }
    private var startTimes: List<LocalDateTime> = emptyList()
    private var endTimes: List<LocalDateTime> = emptyList()
    private var date = dates.first()
    private var start = now
    private var end = now

    override fun onFirstViewAttach() {
        val initialStart = defaultStart?.let { LocalDateTime.fromDateFields(it) }
        // A default start outside the seven days, or no default at all, falls back to today.
        date = initialStart?.toLocalDate()?.takeIf { it in dates } ?: dates.first()
        viewState.setDates(dates.map { it to formatter.format(DateTimeFormat.DATE_MEDIUM, it) })
        viewState.scrollToDate(dates.indexOf(date), false)
        selectDate(date, initialStart, defaultEnd?.let { LocalDateTime.fromDateFields(it) })
    }

    /**
     * The current start and end are passed as the wanted values, so the start keeps its time of
     * day on the new date.
     */
    fun onDateClicked(date: LocalDate) = selectDate(date, start, end)

    fun onDateCentered(index: Int) = dates.getOrNull(index)?.let { selectDate(it, start, end) } ?: Unit

    fun onStartTimeClicked(time: LocalDateTime) = selectStart(time, end)

    fun onStartTimeCentered(index: Int) = startTimes.getOrNull(index)?.let { selectStart(it, end) } ?: Unit

    fun onEndTimeClicked(time: LocalDateTime) = selectEnd(time)

    fun onEndTimeCentered(index: Int) = endTimes.getOrNull(index)?.let { selectEnd(it) } ?: Unit

    /** The title shows the choice; a tap takes it. */
    fun onTitleClicked() {
        callback?.invoke(start.toDate(), end.toDate())
        viewState.close()
    }

    private fun selectDate(date: LocalDate, wantedStart: LocalDateTime?, wantedEnd: LocalDateTime?) {
        this.date = date
        val first = date.toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT)
        // 48 half-hour slots from midnight, minus those before now. With now at 14:10, today keeps
        // 14:30 to 23:30 (19 slots), while later days keep all 48.
        startTimes = (0 until MINUTES_A_DAY / STEP_MINUTES).map { first.plusMinutes(it * STEP_MINUTES) }.filter { !it.isBefore(now) }
        viewState.setStartTimes(startTimes.map { it to formatter.format(DateTimeFormat.TIME, it) })
        val onDay = wantedStart?.let { date.toLocalDateTime(it.toLocalTime()) }
        // Picks the first slot at or after the wanted time of day on this date, else the day's
        // first slot, else midnight when today has no slot left. For example, a wanted 10:15 picks
        // 10:30, and a wanted 23:45 on a later day picks 00:00.
        selectStart(startTimes.firstOrNull { onDay != null && !it.isBefore(onDay) } ?: startTimes.firstOrNull() ?: first, wantedEnd)
        // indexOf gives -1 for the midnight fallback, which is not in the list, so it is coerced
        // to 0.
        viewState.scrollToStartTime(startTimes.indexOf(start).coerceAtLeast(0), false)
    }

    private fun selectStart(time: LocalDateTime, wantedEnd: LocalDateTime?) {
        start = time
        // 24 end slots, from 30 minutes to 12 hours after the start, possibly past midnight: a
        // 20:00 start offers 20:30 to 08:00.
        endTimes = (1..MAX_HOURS * 60 / STEP_MINUTES).map { time.plusMinutes(it * STEP_MINUTES) }
        viewState.setEndTimes(endTimes.map { it to formatter.format(DateTimeFormat.TIME, it) })
        // The wanted end is matched as a full date-time, so it survives only while it still lies
        // within the new 12 hours; otherwise the end becomes the start plus 30 minutes.
        selectEnd(endTimes.firstOrNull { wantedEnd != null && !it.isBefore(wantedEnd) } ?: endTimes.first())
        viewState.scrollToEndTime(endTimes.indexOf(end), false)
    }

    private fun selectEnd(time: LocalDateTime) {
        end = time
        viewState.setTitle(
            "${formatter.format(DateTimeFormat.DATE_MEDIUM, date)}, " +
                "${formatter.format(DateTimeFormat.TIME, start)} – ${formatter.format(DateTimeFormat.TIME, end)}"
        )
    }

    private companion object {
        const val DAYS = 7
        const val STEP_MINUTES = 30
        const val MAX_HOURS = 12
        const val MINUTES_A_DAY = 24 * 60
    }
}
