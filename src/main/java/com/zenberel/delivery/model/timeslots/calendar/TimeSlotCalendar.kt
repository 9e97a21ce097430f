/*
 * Describes a calendar range with its days keyed by date; it has available days when any day
 * reports availability.
 */
package com.zenberel.delivery.model.timeslots.calendar

import org.joda.time.Days
import org.joda.time.LocalDate

data class TimeSlotCalendar(
    val since: LocalDate,
    val until: LocalDate,
    val days: Map<LocalDate, TimeSlotDay> = emptyMap(),
    val timeSlotVisibilityDaysCount: Days = Days.ZERO
) {
    val hasAvailableDays get() = days.values.any { it.hasAvailability }
}
