/*
 * Row model for the day's slot tags and the delegate that draws it.
 */
package items

import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** A tag of the day's slots: its [title], the [time]s of the slots carrying it and what it means ([note]). */
data class TimeSlotRow(val title: String, val time: String, val note: String) : AdapterItem

/**
 * Title with the time in brackets, e.g. "Express" and "9:00" give "Express (9:00)"; the note is
 * the second text.
 */
fun timeSlotRowDelegate() = timeslotRowDelegate<TimeSlotRow>({ "${it.title} (${it.time})" }, { it.note })
