package com.zenberel.delivery.model.timeslots.local

import java.io.Serializable

/** A booking being made for a time slot, passed between the booking screens as an argument. */
data class TimeSlotBooking(
    val timeSlotId: Long,
    val startPlaceId: Long? = null,
    val finishPlaceId: Long? = null,
) : Serializable
