package com.zenberel.delivery.model.timeslots.local

/** A place a time slot can start or finish at (`time-slot-places`), shown by name and colour dot. */
data class TimeslotPlace(val id: Long, val externalId: String?, val color: String?)
