package ru.mibetec.map.osm

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint as OsmGeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.map.base.MapMarker
import ru.mibetec.map.base.MapPolyline

/** The map drawn by osmdroid (OpenStreetMap); the camera counts as at rest a moment after it last moved. */
open class OsmMapWrapperFragment : BaseMapWrapperFragment() {

    /** The map while the view exists; what subclasses draw goes on its overlays. */
    protected var mapView: MapView? = null
    private val markers = mutableListOf<MapMarker>()
    private val circles = mutableListOf<Polygon>()
    private val polylines = mutableListOf<Polyline>()
    private var onMarkerClick: ((MapMarker) -> Unit)? = null
    private var onMapClick: ((LatLng) -> Unit)? = null
    private var target: Triple<Double, Double, Double>? = null
    private var moving = false
    private var myLocationEnabled = false
    private val idle = Runnable {
        moving = false
        notifyCameraIdle(currentLatLng)
    }

    override val isCameraMoving: Boolean
        get() = moving

    override val currentLatLng: LatLng
        get() = mapView?.mapCenter?.let { LatLng(it.latitude, it.longitude) } ?: LatLng(0.0, 0.0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Configuration.getInstance().userAgentValue = requireContext().packageName
        val root = inflater.inflate(OsmMapLayoutRes.layoutRes, container, false)
        val map = root.findViewById<MapView>(OsmMapIdRes.mapViewId)
        map.setMultiTouchControls(true)
        map.controller.setZoom(DEFAULT_ZOOM)
        // A courier's touch moves the camera away, so the target asked last is asked afresh.
        map.setOnTouchListener { _, _ -> target = null; false }
        map.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?) = onCameraMoved()
            override fun onZoom(event: ZoomEvent?) = onCameraMoved()
        })
        map.overlays.add(0, MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(point: OsmGeoPoint): Boolean {
                onMapClick?.invoke(LatLng(point.latitude, point.longitude))
                return true
            }

            override fun longPressHelper(point: OsmGeoPoint): Boolean = false
        }))
        mapView = map
        map.overlays.addAll(circles + polylines)
        markers.forEach(::show)
        setMyLocationEnabled(myLocationEnabled)
        return root
    }

    override fun onDestroyView() {
        mapView?.removeCallbacks(idle)
        mapView = null
        super.onDestroyView()
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float, animated: Boolean) {
        val map = mapView ?: return
        if (target == Triple(latitude, longitude, zoom.toDouble())) return
        map.controller.setZoom(zoom.toDouble())
        moveCamera(latitude, longitude, animated)
    }

    override fun moveCamera(latitude: Double, longitude: Double, animated: Boolean) {
        val map = mapView ?: return
        // Asked again for the camera's target (as on each layout pass), the camera keeps going where it goes.
        if (target == Triple(latitude, longitude, map.zoomLevelDouble)) return
        target = Triple(latitude, longitude, map.zoomLevelDouble)
        if (animated) map.controller.animateTo(OsmGeoPoint(latitude, longitude)) else map.controller.setCenter(OsmGeoPoint(latitude, longitude))
        onCameraMoved()
    }

    override fun updatePadding(horizontal: Int, bottom: Int) {
        mapView?.setMapCenterOffset(0, -bottom / 2)
    }

    override fun getZoom(): Float? = mapView?.zoomLevelDouble?.toFloat()

    override fun zoomIn() {
        mapView?.let { it.controller.setZoom(it.zoomLevelDouble + 1) }
    }

    override fun zoomOut() {
        mapView?.let { it.controller.setZoom(it.zoomLevelDouble - 1) }
    }

    override fun zoomToPoints(points: List<LatLng>, padding: Int, animated: Boolean) {
        val map = mapView ?: return
        when (points.size) {
            0 -> Unit
            1 -> moveCamera(points[0].latitude, points[0].longitude, animated)
            // osmdroid can fit a box only into a map that has a size: until then the box waits.
            else -> if (map.width > 0 && map.height > 0) {
                map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points.map { OsmGeoPoint(it.latitude, it.longitude) }), animated, padding)
            } else {
                map.addOnFirstLayoutListener { _, _, _, _, _ -> if (map.width > 0 && map.height > 0) zoomToPoints(points, padding, false) }
            }
        }
    }

    override fun addMarker(marker: MapMarker) {
        markers += marker
        show(marker)
    }

    override fun clearMarkers() {
        markers.clear()
        mapView?.let { map -> map.overlays.removeAll { it is Marker }; map.invalidate() }
    }

    private fun show(marker: MapMarker) {
        val map = mapView ?: return
        map.overlays += Marker(map).apply {
            position = OsmGeoPoint(marker.lat, marker.lon)
            icon = BitmapDrawable(map.resources, marker.image.bitmap)
            setAnchor(marker.image.anchor.x, marker.image.anchor.y)
            setOnMarkerClickListener { _, _ -> onMarkerClick?.invoke(marker); true }
        }
        map.invalidate()
    }

    override fun setOnMarkerClickListener(listener: (MapMarker) -> Unit) {
        onMarkerClick = listener
    }

    override fun setOnMapClickListener(listener: (LatLng) -> Unit) {
        onMapClick = listener
    }

    override fun visibleBounds(): MapBounds {
        val box = mapView!!.boundingBox
        return MapBounds(box.latSouth, box.lonWest, box.latNorth, box.lonEast)
    }

    override fun addCircle(center: GeoPoint, radius: Double, color: Int) {
        circles += Polygon().apply {
            points = Polygon.pointsAsCircle(OsmGeoPoint(center.lat, center.lon), radius)
            fillPaint.color = color
            outlinePaint.color = color
        }.also { circle -> mapView?.let { it.overlays.add(1, circle); it.invalidate() } }
    }

    override fun clearCircles() = remove(circles)

    override fun addPolyline(polyline: MapPolyline) {
        polylines += Polyline().apply {
            setPoints(polyline.points.map { OsmGeoPoint(it.latitude, it.longitude) })
            outlinePaint.strokeWidth = polyline.width
            outlinePaint.color = polyline.color
        }.also { line -> mapView?.let { it.overlays.add(line); it.invalidate() } }
    }

    override fun clearPolylines() = remove(polylines)

    private fun remove(overlays: MutableList<out Overlay>) {
        mapView?.let { it.overlays.removeAll(overlays); it.invalidate() }
        overlays.clear()
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        myLocationEnabled = enabled
        val map = mapView ?: return
        map.overlays.filterIsInstance<MyLocationNewOverlay>().forEach { it.disableMyLocation(); map.overlays.remove(it) }
        if (enabled) map.overlays.add(MyLocationNewOverlay(GpsMyLocationProvider(requireContext()), map).apply { enableMyLocation() })
    }

    override fun setMapPadding(top: Int, bottom: Int) {
        mapView?.setMapCenterOffset(0, (top - bottom) / 2)
    }

    override fun getGeoLocationAt(x: Int, y: Int): GeoLocation {
        val map = mapView
        val point = if (map != null && map.width > 0) map.projection.fromPixels(x, y) else null
        return point?.let { GeoLocation(it.latitude, it.longitude) } ?: currentLatLng.let { GeoLocation(it.latitude, it.longitude) }
    }

    private fun onCameraMoved(): Boolean {
        val map = mapView ?: return false
        if (!moving) {
            moving = true
            notifyCameraStartedMoving()
        }
        map.removeCallbacks(idle)
        map.postDelayed(idle, IDLE_DELAY_MS)
        return true
    }

    private companion object {
        const val DEFAULT_ZOOM = 15.0
        const val IDLE_DELAY_MS = 300L
    }
}
