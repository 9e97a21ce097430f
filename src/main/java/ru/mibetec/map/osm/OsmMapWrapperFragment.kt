package ru.mibetec.map.osm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint
import android.graphics.drawable.BitmapDrawable
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import ru.mibetec.map.base.BaseMapWrapperFragment
import ru.mibetec.map.base.MapMarker

/** The map drawn by osmdroid (OpenStreetMap); the camera counts as at rest a moment after it last moved. */
class OsmMapWrapperFragment : BaseMapWrapperFragment() {

    private var mapView: MapView? = null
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
        return root
    }

    override fun onDestroyView() {
        mapView?.removeCallbacks(idle)
        mapView?.onDetach()
        mapView = null
        super.onDestroyView()
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float, animated: Boolean) {
        val map = mapView ?: return
        map.controller.setZoom(zoom.toDouble())
        moveCamera(latitude, longitude, animated)
    }

    override fun moveCamera(latitude: Double, longitude: Double, animated: Boolean) {
        val map = mapView ?: return
        if (animated) map.controller.animateTo(GeoPoint(latitude, longitude)) else map.controller.setCenter(GeoPoint(latitude, longitude))
        onCameraMoved()
    }

    override fun updatePadding(horizontal: Int, bottom: Int) {
        mapView?.setMapCenterOffset(0, -bottom / 2)
    }

    override fun addMarker(marker: MapMarker) {
        val map = mapView ?: return
        map.overlays.add(Marker(map).apply {
            position = GeoPoint(marker.latitude, marker.longitude)
            icon = BitmapDrawable(resources, marker.image.bitmap)
            setAnchor(marker.image.anchor.x, marker.image.anchor.y)
        })
        map.invalidate()
    }

    override fun moveCameraToBounds(points: List<LatLng>, padding: Int, animated: Boolean) {
        val map = mapView ?: return
        if (points.isEmpty()) return
        map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points.map { GeoPoint(it.latitude, it.longitude) }), animated, padding)
        onCameraMoved()
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        val map = mapView ?: return
        map.overlays.removeAll { it is MyLocationNewOverlay }
        if (enabled) map.overlays.add(MyLocationNewOverlay(GpsMyLocationProvider(requireContext()), map))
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
