/*
 * Bottom panel with two 24-hour pickers and a done button. setTimeRange sets both pickers and the
 * button's label. The button passes the picked times to the listener from setOnDateSelected and
 * then calls collapse(true). setFormatter must run before setTimeRange, since the label is built
 * only there.
 */
package com.zenberel.delivery.ui.timeslots.filter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TimePicker
import com.zenberel.delivery.R
import org.joda.time.LocalTime
import ru.mibetec.base.ui.bottom_panel.BottomPanel

/** A panel with two clocks, from and until, and a button that hands the chosen hours on. */
class TimePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BottomPanel(context, attrs) {

    private val from = TimePicker(context).apply { setIs24HourView(true) }
    private val until = TimePicker(context).apply { setIs24HourView(true) }
    private val done = Button(context).apply { setText(R.string.timeslots_filter_hours_done) }
    /**
     * Until setFormatter runs, times read as LocalTime.toString.
     */
    private var format: (LocalTime) -> String = LocalTime::toString
    private var onSelected: ((LocalTime, LocalTime) -> Unit)? = null

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(from)
            addView(until)
            addView(done)
        })
        done.setOnClickListener {
            // Seconds are dropped, and nothing checks that until comes after from, so the picked
            // times are passed on exactly as set.
            onSelected?.invoke(LocalTime(from.hour, from.minute), LocalTime(until.hour, until.minute))
            collapse(true)
        }
    }

    /** How the hours read on the panel's button. */
    fun setFormatter(formatter: (LocalTime) -> String) {
        format = formatter
    }

    fun setOnDateSelected(listener: (LocalTime, LocalTime) -> Unit) {
        onSelected = listener
    }

    fun setTimeRange(from: LocalTime, until: LocalTime) {
        this.from.hour = from.hourOfDay
        this.from.minute = from.minuteOfHour
        this.until.hour = until.hourOfDay
        this.until.minute = until.minuteOfHour
        // The label is the done text, a space, then the two formatted times joined by an en dash,
        // for example "09:00–18:00" with a formatter that gives hours and minutes.
        done.text = context.getString(R.string.timeslots_filter_hours_done) + " " + format(from) + "–" + format(until)
    }
}
