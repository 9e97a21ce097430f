/*
 * Describes a place watched by a geofence, with its id, address and coordinates in degrees.
 */
package ru.mibetec.base.utils

/**
 * A place the courier has to reach, watched by a geofence: an order's point or a contract's route
 * point. Two points with the same [uniqueId] are the same geofence.
 */
interface GeofencePoint {
    val uniqueId: String
    val address: String
    val lat: Double
    val lon: Double
}
