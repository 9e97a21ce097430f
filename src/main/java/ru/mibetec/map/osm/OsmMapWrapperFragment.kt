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
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.map.base.MapMarker

/** The map drawn by osmdroid (OpenStreetMap); the camera counts as at rest a moment after it last moved. */
open class OsmMapWrapperFragment : BaseMapWrapperFragment() {

    /** The map while the view exists; what subclasses draw goes on its overlays. */
    protected var mapView: MapView? = null
    private val markers = mutableListOf<MapMarker>()
    private var target: Triple<Double, Double, Double>? = null
    private var moving = false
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
        map.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?) = onCameraMoved()
            override fun onZoom(event: ZoomEvent?) = onCameraMoved()
        })
        mapView = map
        markers.forEach(::show)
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
        if (animated) map.controller.animateTo(GeoPoint(latitude, longitude)) else map.controller.setCenter(GeoPoint(latitude, longitude))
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
            else -> map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points.map { GeoPoint(it.latitude, it.longitude) }), animated, padding)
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
            position = GeoPoint(marker.lat, marker.lon)
            icon = BitmapDrawable(map.resources, marker.image.bitmap)
            setAnchor(marker.image.anchor.x, marker.image.anchor.y)
        }
        map.invalidate()
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        val map = mapView ?: return
        map.overlays.removeAll { it is MyLocationNewOverlay }
        if (enabled) map.overlays.add(MyLocationNewOverlay(GpsMyLocationProvider(requireContext()), map))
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
