/*
 * Receives geofence broadcasts from Play services and forwards valid ones to the injected
 * controller. The event must pass each check in turn: it exists, has no error, is an enter or exit
 * transition, has a location and has at least one request id. The first failed check logs the
 * problem and drops the event. Only then is onGeofenceTriggered called.
 */
package com.zenberel.delivery.location.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenberel.delivery.DApplication
import javax.inject.Inject
import ru.mibetec.base.logging.Log
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

class GeofenceBroadcastReceiver: BroadcastReceiver() {
    
    @Inject
    lateinit var geofenceProvider: GeofenceController
    
    override fun onReceive(context: Context, intent: Intent) {
        // Injection must happen before geofenceProvider is read. Otherwise the lateinit access
        // throws.
        DApplication.getInstance().getAppComponent().inject(this)

        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent == null) return

        if (geofencingEvent.hasError()) {
            Log.e("Geofences", "Geofence event error: ${GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)}")
            return
        }

        val transition: GeofenceTransition
        // 1 and 2 are the platform's ENTER and EXIT codes. Any other code is logged and ignored.
        when (geofencingEvent.geofenceTransition) {
            1 -> transition = GeofenceTransition.ENTER
            2 -> transition = GeofenceTransition.EXIT
            else -> {
                Log.e("Geofences", "Unknown transition: ${geofencingEvent.triggeringLocation}")
                return
            }
        }
        
        var loc = geofencingEvent.triggeringLocation
        if (loc == null) {
            Log.e("Geofences", "Geofence event received with null location")
            return
        }
        
        // Geofences with a null request id are dropped here.
        var triggeringGeofences = geofencingEvent.triggeringGeofences?.mapNotNull { g -> g.requestId }
        if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
            Log.e("Geofences", "Geofence ids are empty")
            return
        }
        
        geofenceProvider.onGeofenceTriggered(loc, triggeringGeofences, transition)
    }
}
