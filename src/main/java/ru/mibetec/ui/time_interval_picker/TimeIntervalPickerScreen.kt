/*
 * A Cicerone screen that creates the interval picker fragment each time it is shown. It passes on
 * both dates and a callback that forwards the chosen start and end.
 */
package ru.mibetec.ui.time_interval_picker

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.util.Date

/** Choosing a time interval from [initialDate] (to [maxDate] when given); the choice goes to [callback]. */
class TimeIntervalPickerScreen(
    private val initialDate: Date?,
    private val maxDate: Date?,
    private val callback: (Date, Date?) -> Unit,
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) =
        DateTimeIntervalPickerFragment.newInstance(initialDate, maxDate) { start, end -> callback(start, end) }
}
