/*
 * Builds a grid of 35 day cells as TextViews and rebuilds all of them whenever the state provider
 * or the base day changes. Cells whose state is clickable pass taps to the listener. The view
 * keeps no selection of its own, so after a selection changes, the owner must call redraw for the
 * new states to show.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.joda.time.LocalDate
import ru.mibetec.base.utils.dpToPxInt

/**
 * Five weeks of days from the week of the base day, a row a week; each day is drawn as the state
 * provider tells, and a tap on a day that can be picked goes to the click listener.
 */
class RepeatBookingCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var stateOf: (LocalDate) -> DayState = { DayState.UNAVAILABLE }
    private var onDayClicked: ((LocalDate) -> Unit)? = null
    /**
     * Monday of the current week until setBaseDay is called; in Joda, day-of-week 1 is Monday.
     */
    private var firstDay: LocalDate = LocalDate.now().withDayOfWeek(1)

    init {
        orientation = VERTICAL
        redraw()
    }

    fun setDayStateProvider(provider: (LocalDate) -> DayState) {
        stateOf = provider
        redraw()
    }

    fun setOnDayClickedListener(listener: (LocalDate) -> Unit) {
        // The listener is read at tap time, so setting it needs no redraw.
        onDayClicked = listener
    }

    fun setBaseDay(day: LocalDate) {
        firstDay = day.withDayOfWeek(1)
        redraw()
    }

    fun redraw() {
        removeAllViews()
        val size = dpToPxInt(40)
        for (week in 0 until WEEKS) {
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            for (weekday in 0 until 7) {
                // Offset is week * 7 + weekday; for example, week 2, weekday 3 is firstDay plus 17
                // days.
                val day = firstDay.plusDays(week * 7 + weekday)
                val state = stateOf(day)
                row.addView(TextView(context).apply {
                    text = day.dayOfMonth.toString()
                    tag = day
                    gravity = Gravity.CENTER
                    setBackgroundColor(state.background)
                    setTextColor(if (state == DayState.BASE_DAY || state == DayState.SELECTED) Color.WHITE else Color.BLACK)
                    // Cells that can't be clicked get no listener at all, so taps on them do
                    // nothing.
                    if (state.isClickable) setOnClickListener { onDayClicked?.invoke(day) }
                }, LayoutParams(size, size).apply { setMargins(2, 2, 2, 2) })
            }
            addView(row)
        }
    }

    private companion object {
        const val WEEKS = 5
    }
}
