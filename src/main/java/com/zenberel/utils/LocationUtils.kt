/*
 * Converts the app's GeoLocation into an Android Location.
 */
package com.zenberel.utils

import android.location.Location
import ru.mibetec.base.utils.GeoLocation

/**
 * Only latitude and longitude are copied; every other field keeps a new Location's defaults.
 */
object LocationUtils {

    /** [point] as an Android location (no provider). */
    @JvmStatic
    fun toLocation(point: GeoLocation): Location = Location("").apply {
        latitude = point.latitude
        longitude = point.longitude
    }
}
