package com.zenberel.delivery.model.timeslots.calendar

import org.joda.time.LocalDate

data class TimeSlotDay(
    val date: LocalDate,
    val availableTimeSlotsCount: Int = 0,
    val bookedTimeSlots: List<BookedTimeSlot> = emptyList(),
    val contracts: List<TimeSlotContract> = emptyList()
) {
    /**
     * A day with 0 open slots but 1 booked slot still counts as available.
     */
    val hasAvailability
        get() = availableTimeSlotsCount > 0
            || bookedTimeSlots.isNotEmpty()
            || contracts.isNotEmpty()
}
