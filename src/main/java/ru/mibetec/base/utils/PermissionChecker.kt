/*
 * Checks the two preconditions for location work: the permission grant and the device's location
 * switch.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/** Whether the app may read the location ([locationPermissions]) and the phone's location service is on. */
class PermissionChecker(private val context: Context, private val locationPermissions: LocationPermissionProvider) {

    @Suppress("UNUSED_PARAMETER")
    fun hasLocationPermission(context: Context): Boolean = locationPermissions.hasPermission()

    fun isLocationServiceEnabled(): Boolean {
        // A missing LocationManager counts as location being off. LocationManagerCompat picks the
        // right check for each API level.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }
}
