package com.zenberel.delivery.location.geofence

import android.location.Location

/** Keeps geofences around the courier's unfinished points and handles their triggers. */
interface GeofenceController {
    /** Registers fences for the active points and follows their changes until [stopTracking]. */
    fun startTracking()

    /** Drops every registered fence and stops following the points. */
    fun stopTracking()

    /** A fence with one of [geofenceIds] was crossed at [location]. */
    fun onGeofenceTriggered(location: Location, geofenceIds: List<String>, transition: GeofenceTransition)
}
