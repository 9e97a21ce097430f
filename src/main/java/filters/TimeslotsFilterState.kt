/*
 * A slot passes only when every set criterion holds; an unset one is skipped.
 */
package filters

import org.joda.time.LocalTime
import ru.mibetec.base.model.location.LocationArea
import ru.mibetec.base.utils.GeoUtils
import timeslotdto.TimeSlot

/**
 * The courier's filter over time slots: slots carrying one of [tagIds] (any slot while none is
 * chosen), starting from [from] until [until] o'clock, and starting within [area].
 */
data class TimeslotsFilterState(
    val tagIds: Set<Long> = emptySet(),
    val from: LocalTime? = null,
    val until: LocalTime? = null,
    val area: LocationArea? = null,
) {
    val isEmpty: Boolean get() = tagIds.isEmpty() && from == null && until == null && area == null

    fun matches(slot: TimeSlot): Boolean {
        if (tagIds.isNotEmpty() && slot.tags.none { it.id in tagIds }) return false
        val start = slot.startDatetime.toLocalTime()
        // Bounds are inclusive and compare only the time of day: with from 09:00 and until 12:00 a
        // slot at 12:00 passes, one at 12:01 does not.
        if (from != null && start.isBefore(from)) return false
        if (until != null && start.isAfter(until)) return false
        val point = slot.startPoint
        // A slot without a start point is not dropped by the area.
        if (area != null && point != null &&
            GeoUtils.distance(area.location.latitude, area.location.longitude, point.lat, point.lon) > area.radius) return false
        return true
    }
}
