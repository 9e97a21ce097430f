package ru.mibetec.model.shared.timeslots

import java.io.Serializable

/** The id of a time slot (`time_slot_id`). */
data class TimeSlotId(val value: Long) : Serializable
