package ru.mibetec.base.utils

/** A place geofences are put around: its address, coordinates and an id unique among them. */
interface GeofencePoint {
    val uniqueId: String
    val address: String
    val lat: Double
    val lon: Double
}
