/*
 * Computes distances in metres over the WGS84 ellipsoid with Location.distanceBetween.
 */
package ru.mibetec.base.utils

import android.location.Location

/** Distances on the Earth's surface, in metres. */
object GeoUtils {

    @JvmStatic
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val result = FloatArray(1)
        // distanceBetween writes the distance into result[0] as a Float, which is widened to
        // Double here.
        Location.distanceBetween(lat1, lon1, lat2, lon2, result)
        return result[0].toDouble()
    }

    @JvmStatic
    fun distance(from: GeoLocation, to: GeoLocation): Double =
        distance(from.latitude, from.longitude, to.latitude, to.longitude)
}
