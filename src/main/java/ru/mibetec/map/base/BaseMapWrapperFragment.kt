/*
 * Library-neutral map fragment: subclasses implement the camera, padding, marker, circle and
 * polyline calls for one map library. They report camera motion through notifyCameraStartedMoving
 * and notifyCameraIdle, which forward to the one listener of each kind set here. The base also
 * keeps the latest order and batch positions, so resetZoom can fit all of them.
 */
package ru.mibetec.map.base

import androidx.fragment.app.Fragment
import androidx.annotation.ColorInt
import com.google.android.gms.maps.model.LatLng
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.model.shared.order_list.OrderListItem

/**
 * A map screen part that hides which map library draws it: the screen moves its camera and hears
 * when the camera starts moving and when it comes to rest (and where).
 */
abstract class BaseMapWrapperFragment : Fragment() {

    /**
     * One listener of each kind: a later registration replaces the earlier one, and
     * setOnCameraMovedListener also goes through onCameraIdle, so it replaces any idle listener
     * too.
     */
    private var onStartedMoving: (() -> Unit)? = null
    private var onIdle: ((LatLng) -> Unit)? = null

    /** Whether the camera is moving now. */
    abstract val isCameraMoving: Boolean

    /** Where the camera points now. */
    abstract val currentLatLng: LatLng

    /**
     * Moves the camera to latitude, longitude at zoom; animated asks for a smooth move instead of
     * a jump.
     */
    abstract fun moveCamera(latitude: Double, longitude: Double, zoom: Float, animated: Boolean)

    /** Moves the camera, keeping its zoom. */
    abstract fun moveCamera(latitude: Double, longitude: Double, animated: Boolean)

    /** Keeps [horizontal] pixels free at the sides and [bottom] at the bottom: the camera's target is the centre of the rest. */
    abstract fun updatePadding(horizontal: Int, bottom: Int)

    /** The zoom now; null before the map is shown. */
    abstract fun getZoom(): Float?

    abstract fun zoomIn()

    abstract fun zoomOut()

    /** Shows [points] whole, [padding] px from the edges. */
    abstract fun zoomToPoints(points: List<LatLng>, padding: Int, animated: Boolean)

    abstract fun addMarker(marker: MapMarker)

    abstract fun clearMarkers()

    /** [listener] hears which marker was tapped. */
    abstract fun setOnMarkerClickListener(listener: (MapMarker) -> Unit)

    /** [listener] hears where the map was tapped outside the markers. */
    abstract fun setOnMapClickListener(listener: (LatLng) -> Unit)

    /** The part of the map in view. */
    abstract fun visibleBounds(): MapBounds

    /** A circle of [radius] metres around [center], filled with [color]. */
    abstract fun addCircle(center: GeoPoint, radius: Double, @ColorInt color: Int)

    abstract fun clearCircles()

    abstract fun addPolyline(polyline: MapPolyline)

    abstract fun clearPolylines()

    /**
     * Each setOrders or setOrderBatches call replaces its list; resetZoom joins both, so 3 orders
     * and 2 batches give 5 points fitted with zero padding.
     */
    private var orderPoints: List<LatLng> = emptyList()
    private var batchPoints: List<LatLng> = emptyList()

    /** The orders the map holds: [resetZoom] shows them all. */
    fun setOrders(orders: List<OrderListItem>) {
        // Only the coordinates are kept, not the items.
        orderPoints = orders.map { LatLng(it.lat, it.lon) }
    }

    /** The batches the map holds: [resetZoom] shows them all. */
    fun setOrderBatches(batches: List<OrderListItem>) {
        batchPoints = batches.map { LatLng(it.lat, it.lon) }
    }

    /** Shows all the orders and batches the map holds. */
    fun resetZoom() = zoomToPoints(orderPoints + batchPoints, 0, true)

    /** Keeps [top] px at the top and [bottom] px at the bottom free: the camera's target is the centre of the rest. */
    abstract fun setMapPadding(top: Int, bottom: Int)

    /** The place shown at [x], [y] px of the map; the camera's target while the map is not laid out. */
    abstract fun getGeoLocationAt(x: Int, y: Int): GeoLocation

    /** Shows (or hides) where the device is on the map. */
    abstract fun setMyLocationEnabled(enabled: Boolean)

    /** [listener] hears where the camera is each time it comes to rest. */
    fun setOnCameraMovedListener(listener: (GeoLocation) -> Unit) =
        onCameraIdle { listener(GeoLocation(it.latitude, it.longitude)) }

    fun onCameraStartedMoving(listener: () -> Unit) {
        onStartedMoving = listener
    }

    /**
     * Replaces any listener set through setOnCameraMovedListener.
     */
    fun onCameraIdle(listener: (LatLng) -> Unit) {
        onIdle = listener
    }

    /**
     * Called by subclasses when the camera begins to move; with no listener set, nothing happens.
     */
    protected fun notifyCameraStartedMoving() {
        onStartedMoving?.invoke()
    }

    /**
     * Called by subclasses with the camera's target once it comes to rest.
     */
    protected fun notifyCameraIdle(target: LatLng) {
        onIdle?.invoke(target)
    }
}
