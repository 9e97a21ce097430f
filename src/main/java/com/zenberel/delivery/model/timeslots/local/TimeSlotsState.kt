package com.zenberel.delivery.model.timeslots.local

import timeslotdto.TimeSlot

/** The time slots last loaded from the server; [isLoading] while a refresh runs, [error] of the last failed one. */
data class TimeSlotsState(
    val isLoading: Boolean = false,
    val timeSlots: List<TimeSlot> = emptyList(),
    val error: Throwable? = null,
)
