/*
 * Keeps Play services geofences in step with the unfinished points of active orders and the active
 * route points of the loaded contract, and submits the location on an enter transition.
 * startTracking combines the order and contract streams. Each emission builds a point list, and
 * refreshActiveGeofences re-registers geofences only when that list changes. The broadcast
 * receiver calls onGeofenceTriggered, which parses the ids, throttles repeats per geofence and
 * drops mock locations. The tracking flag, activeGeofences and lastTriggerTimes are shared between
 * these paths, and stopTracking disposes the stream and unregisters everything.
 */
package com.zenberel.delivery.location.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.GeofencingRequest
import com.zenberel.delivery.model.contract.ContractEvent
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.model.entity.ExecutionStatus
import schedulers.RxSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import org.joda.time.DateTime
import org.joda.time.Seconds
import ru.mibetec.base.logging.Log
import ru.mibetec.base.utils.GeofencePoint
import ru.mibetec.base.utils.distanceBetween
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.GeofenceTriggeredEvent
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.shared.order_list.OrderListItem
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import kotlin.math.min
import kotlin.math.roundToInt

class GeofenceProvider(
        private val context: Context,
        private val locationTrackingProvider: LocationTrackingProvider,
        private val orderListItemsProvider: OrderListItemsProvider,
        private val contractProvider: ContractProvider): GeofenceController {
    
    /**
     * Makes repeated startTracking or stopTracking calls no-ops.
     */
    private var tracking = false
    private var movementSubscription: Disposable? = null
    
    private val geofencingClient: GeofencingClient by lazy { LocationServices.getGeofencingClient(context) }
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. This lets
     * removeGeofences(geofencePendingIntent) clear every geofence added with it. FLAG_MUTABLE lets
     * Play services add the event extras.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }
    
    /**
     * The list last sent to the client. It is compared with each new list to skip needless
     * re-registration.
     */
    private var activeGeofences: List<AddressGeofence> = emptyList()

    /**
     * Keys are parsed geofences with 0.0 coordinates, so each zone and address pair shares one
     * entry.
     */
    private val lastTriggerTimes: MutableMap<AddressGeofence, DateTime> = HashMap()

    /**
     * The current time is stored on every call, even a throttled one, so each trigger restarts the
     * 300 s window. For example, triggers at 0 s, 200 s and 450 s: the first passes, and the
     * second (200 < 300) and third (450 - 200 = 250 < 300) are both throttled.
     */
    private val geofenceFilter = { geofence: AddressGeofence ->
        val lastTime: DateTime? = lastTriggerTimes[geofence]
        val now = DateTime.now()
        lastTriggerTimes[geofence] = now
        if (lastTime != null && Seconds.secondsBetween(lastTime, now).seconds < 300) {
            Log.i("Geofences", "Geofence ${geofence.geofenceId} throttled")
            false
        } else {
            true
        }
    }

    /**
     * isFar is true when there is no previous location or the distance exceeds 1000. The time gap
     * is the absolute difference of Location.time values in ms divided by 1000, so 90,500 ms gives
     * 90.
     */
    private fun sendLocationAnalytics(newLocation: Location) {
        val lastLocation = locationTrackingProvider.lastLocation
        val isFirstLocation = lastLocation == null
        val distanceFromLast = lastLocation?.let { distanceBetween(it, newLocation) }
        val isFar = isFirstLocation || distanceFromLast!! > 1000
        var distanceFromLastMeters:  Int? = null
        var timeFromLastSec: Long? = null
        if (lastLocation != null) {
            distanceFromLastMeters = distanceFromLast!!.roundToInt()
            timeFromLastSec = Math.abs(newLocation.time - lastLocation.time) / 1000
        }
        Analytics.track(GeofenceTriggeredEvent(isFar, distanceFromLastMeters, timeFromLastSec))
    }
    
    private fun logLocationSubmitted() {
        Log.i("Geofences", "Submitted user location by geofence")
    }
    
    @SuppressLint("MissingPermission")
    private fun refreshActiveGeofences(activeAddresses: List<GeofencePoint>) {
        // Each point yields one geofence per zone, which is two per point.
        val newGeofences = activeAddresses.flatMap { 
                address -> AddressGeofence.Zone.values().map { zone ->  AddressGeofence(address.uniqueId, zone, address.lat, address.lon)}
            }
        // The cap of 100 keeps the first 50 points in stream order.
        val limitedGeofences = newGeofences.subList(0, min(100, newGeofences.size))
        // List equality uses AddressGeofence.equals, so an unchanged point set skips the remove
        // and add calls.
        if (limitedGeofences == activeGeofences) {
            return
        }
        activeGeofences = limitedGeofences
        
        // Clears everything registered through the shared PendingIntent before adding. An empty
        // list leaves nothing registered.
        removeAllActiveGeofences()
        if (activeGeofences.isEmpty()) return
        
        val request = GeofencingRequest.Builder()
            .addGeofences(activeGeofences.map { g -> g.buildGeofence() })
            .build()
        
        val task = geofencingClient.addGeofences(request, geofencePendingIntent)
        // The count is read from activeGeofences when the callback runs, not when the request was
        // made.
        task.addOnSuccessListener { _ -> Log.i("Geofences", "${activeGeofences.size} geofences added") }
        task.addOnFailureListener { error -> logAddGeofencesError(error) }
    }

    private fun logAddGeofencesError(error: Exception) {
        Log.exception("Geofences", "Failed to add geofences", error)
    }
    
    private fun removeAllActiveGeofences() {
        val task = geofencingClient.removeGeofences(geofencePendingIntent)
        task.addOnSuccessListener { _ -> Log.i("Geofences", "All geofences removed") }
        task.addOnFailureListener { error -> logClearGeofencesError(error) }
    }

    private fun logClearGeofencesError(error: Exception) {
        Log.exception("Geofences", "Failed to clear geofences", error)
    }
    
    override fun onGeofenceTriggered(location: Location, geofenceIds: List<String>, transition: GeofenceTransition) {
        Log.i("Geofences", "Geofences tiggered $geofenceIds; transition ${transition}")
        sendLocationAnalytics(location)
        // Ids that fail to parse are logged and skipped. The throttle filter runs on each parsed
        // geofence and records its time even if a later check returns.
        val parsedGeofences = geofenceIds.mapNotNull {
            try {
                AddressGeofence.fromRequestId(it)
            } catch (e: Throwable) {
                Log.exception("Geofences", "Invalid geofence request id: $it", e)
                null
            }
        }.filter { geofenceFilter(it) }
        if (parsedGeofences.isEmpty()) return
        // A location from a mock provider is dropped after throttling has already recorded the
        // trigger.
        if (location.isFromMockProvider && "prod".equals("prod", ignoreCase = true)) {
            Log.e("Geofences", "Ignoring geofence event from mock location")
            return
        }
        // Only entering submits the location. Exits are logged and tracked in analytics only.
        if (transition == GeofenceTransition.ENTER) {
            locationTrackingProvider.sendLocationUpdate(location).subscribe({ logLocationSubmitted() }, { Log.e("Geofences", "Failed to submit geofence location") })
        }
    }
    
    override fun stopTracking() {
        if (!tracking) return
        
        tracking = false
        movementSubscription?.dispose()
        
        removeAllActiveGeofences()
        activeGeofences = emptyList()
    }
    
    override fun startTracking() {
        if (tracking) return
        
        tracking = true
        // combineLatest emits after both sources have emitted once, and then on every emission of
        // either.
        val geofencesUpdates = Observable.combineLatest(
                orderListItemsProvider.observeActiveOrders(),
                contractProvider.observeContract(),
                BiFunction<Pair<OrderListItemsProvider.ListState, List<OrderListItem>>, ContractEvent, List<GeofencePoint>> {(_, orders), contractEvent ->
            val geofencePoints = arrayListOf<GeofencePoint>()
            for (order in orders) {
                val points = when (order) {
                    is Order -> order.points
                    is OrderBatch -> order.orders.flatMap { it.points }
                    else -> null
                }
                // Orders of other types contribute no points, and finished points are skipped.
                for (point in points ?: arrayListOf()) {
                    if (!point.isFinished) {
                        geofencePoints.add(point)
                    }
                }
            }
            // Contract points count only when the event is ContractLoaded, and then only those
            // with ACTIVE status.
            val contract = (contractEvent as? ContractEvent.ContractLoaded)?.contract
            val regularContractPoints = contract?.routePoints?.filter { it.executionStatus == ExecutionStatus.ACTIVE }
            for (point in regularContractPoints ?: arrayListOf()) {
                geofencePoints.add(point)
            }
            geofencePoints
        }).observeOn(RxSchedulers.background())
        
        movementSubscription = geofencesUpdates.subscribe { refreshActiveGeofences(it) }
    }
}
