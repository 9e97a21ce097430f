/*
 * Wraps the Android LocationManager for tracking. startTracking registers one system callback for
 * each provider chosen from type. Each fix that passes the minimum-interval throttle updates
 * lastFixAt and ownLastLocation, then goes to every registered listener. When the last wanted
 * provider is switched off, the listeners are told the locator is unavailable. setTrackingParams
 * restarts a running locator with the new values. lastFixAt, ownLastLocation and isTracking are
 * volatile because they are written on the main looper and read from other threads.
 */
package ru.mibetec.model.location.locators

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import org.joda.time.Duration
import org.joda.time.Seconds
import ru.mibetec.base.logging.Log
import ru.mibetec.model.location.LocationListener
import time.DateTimeProvider

/**
 * Takes fixes from the system [LocationManager] and hands them to its listeners.
 *
 * [type] is the priority of a Play services location request: 100 high accuracy (GPS and
 * network), 102 balanced and 104 low power (network), 105 no power (passive, fixes other apps
 * asked for). Fixes come at most every [trackingInterval], are dropped when they come sooner than
 * [minTrackingInterval] after the last one handed on, and only after moving [trackingDistance]
 * metres. The locator counts as active while a fix came within the interval plus [trackingTimeout].
 */
class Locator(
    context: Context,
    private val clock: DateTimeProvider,
    private var type: Int,
    private var trackingInterval: Duration,
    private var minTrackingInterval: Duration,
    private var trackingDistance: Long,
    private val trackingTimeout: Seconds,
) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so listeners can be added or removed from
     * other threads, or from inside a callback, while a fix is being handed out.
     */
    private val listeners = CopyOnWriteArrayList<LocationListener>()

    /** Millis (by [clock]) when the last fix was handed on; null before the first. */
    @Volatile
    private var lastFixAt: Long? = null

    /**
     * This is set both by fixes that pass the throttle and by updateLocation.
     */
    @Volatile
    private var ownLastLocation: Location? = null

    /** The last fix this locator had, or else the freshest one the system still knows. */
    val lastLocation: Location?
        get() = ownLastLocation ?: lastKnownLocation()

    /** One of the sources this locator listens to is switched on. */
    val isReady: Boolean
        get() = providers().any { locationManager.isProviderEnabled(it) }

    /**
     * This becomes true only after every provider request was registered without a
     * SecurityException.
     */
    @Volatile
    var isTracking: Boolean = false
        private set

    /** Tracking, and a fix came within the tracking interval plus the acceptable timeout. */
    val isActive: Boolean
        get() {
            // With no fix handed on yet, the locator is inactive even while it is tracking.
            val at = lastFixAt ?: return false
            // For example, with a 60 s interval and a 60 s timeout, the locator stays active while
            // the last fix is at most 120 000 ms old.
            return isTracking &&
                clock.now().millis - at <= trackingInterval.millis + trackingTimeout.toStandardDuration().millis
        }

    private val systemListener = object : android.location.LocationListener {
        // This runs on the main looper, because that looper is passed with every request in
        // startTracking.
        override fun onLocationChanged(location: Location) {
            val now = clock.now().millis
            val last = lastFixAt
            // With a 5 s minimum, a fix arriving 3 s after the last one handed on is dropped. It
            // doesn't move lastFixAt or ownLastLocation, so the next fix is still measured from
            // the last one handed on.
            if (last != null && now - last < minTrackingInterval.millis) {
                return
            }
            lastFixAt = now
            ownLastLocation = location
            listeners.forEach { it.onLocationUpdate(location) }
        }

        // Listeners aren't told when a source comes back; they see it only through the next fix.
        override fun onProviderEnabled(provider: String) {}

        // Only the loss of every wanted provider is reported; switching off GPS while the network
        // provider stays on is silent.
        override fun onProviderDisabled(provider: String) {
            if (!isReady) {
                listeners.forEach { it.onUnavailable() }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    fun addListener(listener: LocationListener) {
        // Adding the same listener twice still delivers each fix to it only once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    /** Takes a fix that came from elsewhere as this locator's last location. */
    fun updateLocation(location: Location) {
        // This doesn't touch lastFixAt, so it affects neither isActive nor the throttle, and
        // listeners aren't called.
        ownLastLocation = location
    }

    @SuppressLint("MissingPermission")
    fun startTracking() {
        // Repeated starts don't register the system callback twice.
        if (isTracking) {
            return
        }
        try {
            providers().forEach {
                locationManager.requestLocationUpdates(
                    it, trackingInterval.millis, trackingDistance.toFloat(), systemListener, Looper.getMainLooper()
                )
            }
            isTracking = true
        } catch (e: SecurityException) {
            Log.e(TAG, "No location permission, tracking not started", e)
            locationManager.removeUpdates(systemListener)
            listeners.forEach { it.onUnavailable() }
        }
    }

    fun stopTracking() {
        locationManager.removeUpdates(systemListener)
        isTracking = false
    }

    /** Takes new parameters; a locator that is tracking asks again with them. */
    fun setTrackingParams(type: Int, trackingInterval: Duration, minTrackingInterval: Duration, trackingDistance: Long) {
        this.type = type
        this.trackingInterval = trackingInterval
        this.minTrackingInterval = minTrackingInterval
        this.trackingDistance = trackingDistance
        // An idle locator only stores the new values until its next start. trackingTimeout can't
        // be changed here.
        if (isTracking) {
            stopTracking()
            startTracking()
        }
    }

    private fun providers(): List<String> {
        // Priority 100 maps to GPS plus network and 105 maps to passive; any other value, such as
        // 102 or 104, maps to network only.
        val wanted = when (type) {
            PRIORITY_HIGH_ACCURACY -> listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            PRIORITY_NO_POWER -> listOf(LocationManager.PASSIVE_PROVIDER)
            else -> listOf(LocationManager.NETWORK_PROVIDER)
        }
        // Only providers the device has are kept: on a device without GPS hardware, priority 100
        // yields the network provider alone.
        val present = locationManager.allProviders
        return wanted.filter { it in present }
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? = try {
        // Takes the freshest fix by its time across the chosen providers; without permission the
        // result is null.
        providers().mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }

    override fun toString(): String =
        "Locator(type=$type, interval=$trackingInterval, tracking=$isTracking)"

    companion object {
        private const val TAG = "Locator"
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_NO_POWER = 105
    }
}
