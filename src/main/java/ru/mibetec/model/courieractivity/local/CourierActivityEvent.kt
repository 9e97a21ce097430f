package ru.mibetec.model.courieractivity.local

import android.location.Location

/** One fix of the courier's location to report to the backend, taken at [timestamp] (ms). */
class CourierActivityEvent(
    val location: Location,
    val timestamp: Long = System.currentTimeMillis(),
)
