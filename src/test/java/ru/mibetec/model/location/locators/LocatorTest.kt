/*
 * Drives Locator through Robolectric with a clock the test moves by hand. Location permissions are
 * granted, GPS fixes are simulated on the shadow LocationManager, and the test checks which of
 * them reach a registered listener while tracking and after tracking stops.
 */
package ru.mibetec.model.location.locators

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Seconds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.location.LocationListener
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class LocatorTest {

    /**
     * Both the clock's now and the time stamp of every fix built by fix() read this value, so one
     * step moves them together.
     */
    private var nowMillis = 1_000_000L
    private val clock = object : DateTimeProvider() {
        override fun now(): DateTime = DateTime(nowMillis)
    }

    private fun fix(lat: Double): Location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = 10.0
        accuracy = 5f
        time = nowMillis
    }

    @Test
    fun handsSystemFixesToListenersAndDropsThoseSoonerThanTheFastestInterval() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The second fix below comes 100 ms after the first, and the test expects it to be
        // dropped. The third comes 1000 ms later, but only after stopTracking.
        val locator = Locator(app, clock, 100, Duration.millis(3000), Duration.millis(500), 0, Seconds.seconds(5))
        val received = mutableListOf<Location>()
        locator.addListener(object : LocationListener {
            override fun onLocationUpdate(newLocation: Location) { received.add(newLocation) }
            override fun onUnavailable() {}
        })

        locator.startTracking()
        val first = fix(1.0)
        shadowOf(manager).simulateLocation(first)
        // Idling the main looper runs the location callbacks posted so far, so received and
        // lastLocation are up to date when the assertions read them.
        shadowOf(Looper.getMainLooper()).idle()
        nowMillis += 100
        shadowOf(manager).simulateLocation(fix(2.0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1.0), received.map { it.latitude })
        // lastLocation still holds the first fix, because the dropped second one did not replace
        // it.
        assertEquals(first.latitude, locator.lastLocation!!.latitude, 0.0)
        assertEquals(true, locator.isActive)

        locator.stopTracking()
        nowMillis += 1000
        shadowOf(manager).simulateLocation(fix(3.0))
        shadowOf(Looper.getMainLooper()).idle()
        // Still only the first fix: nothing is delivered once stopTracking has run, even well past
        // the earlier interval.
        assertEquals(1, received.size)
        assertEquals(false, locator.isActive)
    }
}
