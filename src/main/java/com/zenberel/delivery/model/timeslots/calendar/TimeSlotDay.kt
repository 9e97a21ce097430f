/*
 * Holds one date's slot data. The day counts as available with free slots, booked slots or
 * contracts, so zero free slots but one booking still counts.
 */
package com.zenberel.delivery.model.timeslots.calendar

import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import org.joda.time.LocalDate
import timeslotdto.TimeSlot

data class TimeSlotDay(
    val date: LocalDate,
    val availableTimeSlotsCount: Int = 0,
    val bookedTimeSlots: List<TimeSlot> = emptyList(),
    val contracts: List<DetailedContract> = emptyList()
) {
    val hasAvailability
        get() = availableTimeSlotsCount > 0
            || bookedTimeSlots.isNotEmpty()
            || contracts.isNotEmpty()
}
