package com.zenberel.delivery.location.geofence

/** The direction a fence was crossed in (Geofence.GEOFENCE_TRANSITION_ENTER = 1, EXIT = 2). */
enum class GeofenceTransition {
    ENTER,
    EXIT,
}
