/*
 * Follows one courier through location tracking with an active order. After sign-in, an order with
 * one address and a refreshed order list, the test runs the tracking service the app started. The
 * geofencing client must then hold two fences. An entry event for the first fence is handed
 * straight to GeofenceBroadcastReceiver; its location must reach the backend and a
 * geofence_triggered analytics event must be sent. Tracking is then stopped and started again, and
 * the fences must be removed and registered anew.
 */
package com.zenberel.delivery

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import com.zenberel.delivery.location.LocationTrackingService
import com.zenberel.delivery.location.geofence.GeofenceBroadcastReceiver
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.analytics.Analytics

@RunWith(AppTestRunner::class)
class GeofenceTest {

    @Test
    fun whileTrackingTheActiveOrdersPointsAreFencedAndAnEnteredFenceSendsTheLocation() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        val server = BackendServer.shared
        val phone = "+905550000031"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Hosted before the sign-in, whose courier may already start tracking and bind the service.
        val service = AppStart.hostTrackingService(app)
        AppStart.signIn(app, phone)
        // The order is added after sign-in so it belongs to this courier. With its single listed
        // address, two fences are expected below.
        server.addOrder(phone, addresses = listOf(Triple("Pickup street 1", 41.05, 29.01)))
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.create(app)).setup()
        // The refresh makes the app load the new order rather than wait for its own schedule.
        app.orderListProvider.refreshOrders()
        // The host runs the tracking service the app started.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)

        val fences = LocationServices.getGeofencingClient(app)
        // The wait is for exactly two fences; more or fewer fail after 15 s.
        AppStart.waitFor { fences.registeredGeofences.size == 2 }
        // The entry location is 0.0001 north and 0.0002 east of the order's address. The backend
        // check below matches its latitude, 41.0501.
        val entered = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.0501; longitude = 29.0102; time = System.currentTimeMillis() }
        // The intent carries the enter transition, the request id of the first registered fence
        // only (take(1)), and the entry location.
        val event = GeofencingEvent.toIntent(Intent(app, GeofenceBroadcastReceiver::class.java), Geofence.GEOFENCE_TRANSITION_ENTER,
            fences.registeredGeofences.map { it.requestId }.take(1), entered)
        // The receiver is called directly instead of through broadcast delivery. The idle then
        // runs the main-thread work it posted.
        GeofenceBroadcastReceiver().onReceive(app, event)
        shadowOf(getMainLooper()).idle()

        AppStart.waitFor { server.courier(phone)!!.activityEvents.any { it["latitude"].asDouble == 41.0501 } }
        AppStart.waitFor { Analytics.sentEvents().any { it.name == "geofence_triggered" } }

        // Stopped and started again with the same order, the tracking fences its points again.
        app.locationTracker.stopTracking()
        // Stopping tracking must clear every fence before the restart, so the second count starts
        // from zero.
        AppStart.waitFor { fences.registeredGeofences.isEmpty() }
        app.locationTracker.startTracking()
        // The host runs the start the app asked for last.
        val start = generateSequence { shadowOf(app).nextStartedService }.last { it.action == LocationTrackingService.ACTION_START_TRACKING }
        // The start id is 2 because id 1 went to the first round's start.
        service.withIntent(start).startCommand(0, 2)
        AppStart.waitFor { fences.registeredGeofences.size == 2 }
    }
}
