package com.zenberel.delivery.location.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenberel.delivery.DApplication
import javax.inject.Inject
import ru.mibetec.base.logging.Log
import v8.d_2
import v8.g_2

class GeofenceBroadcastReceiver: BroadcastReceiver() {
    
    @Inject
    lateinit var geofenceProvider: GeofenceController
    
    override fun onReceive(context: Context, intent: Intent) {
        // The system creates receivers, so dependencies are injected on every broadcast before
        // use.
        DApplication.getInstance().getAppComponent().inject(this)

        val geofencingEvent = g_2.a(intent)
        if (geofencingEvent == null) return

        // Error events are logged with their status text and not forwarded.
        if (geofencingEvent.f()) {
            Log.e("Geofences", "Geofence event error: ${d_2.a(geofencingEvent.b())}")
            return
        }

        val transition: GeofenceTransition
        // Only codes 1 and 2 are handled. Any other transition drops the event.
        when (geofencingEvent.c()) {
            1 -> transition = GeofenceTransition.ENTER
            2 -> transition = GeofenceTransition.EXIT
            else -> {
                Log.e("Geofences", "Unknown transition: ${geofencingEvent.e()}")
                return
            }
        }
        
        var loc = geofencingEvent.e()
        if (loc == null) {
            Log.e("Geofences", "Geofence event received with null location")
            return
        }
        
        // Null ids from the triggering entries are skipped. An event with none left is dropped
        // rather than forwarded.
        var triggeringGeofences = geofencingEvent.d()?.mapNotNull { g -> g.c() }
        if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
            Log.e("Geofences", "Geofence ids are empty")
            return
        }
        
        geofenceProvider.onGeofenceTriggered(loc, triggeringGeofences, transition)
    }
}
