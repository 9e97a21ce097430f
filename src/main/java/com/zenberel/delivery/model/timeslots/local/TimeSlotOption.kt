package com.zenberel.delivery.model.timeslots.local

/** A courier's time-slot option as the server names it (`change-time-slot-option`: its type and status). */
data class TimeSlotOption(val value: String)
