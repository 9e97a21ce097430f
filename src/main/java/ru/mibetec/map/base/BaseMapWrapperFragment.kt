package ru.mibetec.map.base

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import ru.mibetec.base.utils.GeoLocation

/**
 * A map (osmdroid's [MapView]) that the screens drive: they move its camera, put markers on it and
 * hear where the camera moved. What they ask for before the map's view exists is applied when it
 * does. Camera changes show at once, not animated.
 */
open class BaseMapWrapperFragment : Fragment() {

    private var mapView: MapView? = null
    private var camera: Pair<GeoPoint, Double?>? = null
    private val markers = mutableListOf<MapMarker>()
    private var padding = 0 to 0
    private var onCameraMoved: ((GeoLocation) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        Configuration.getInstance().apply {
            userAgentValue = context.packageName
            osmdroidBasePath = context.cacheDir
            osmdroidTileCache = context.cacheDir.resolve("tiles")
        }
        val map = MapView(context).apply {
            setMultiTouchControls(true)
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            addMapListener(object : MapListener {
                override fun onScroll(event: ScrollEvent?) = cameraMoved()
                override fun onZoom(event: ZoomEvent?) = cameraMoved()
            })
        }
        mapView = map
        camera?.let { (point, zoom) -> zoom?.let(map.controller::setZoom); map.controller.setCenter(point) }
        markers.forEach(::show)
        return FrameLayout(context).apply { addView(map) }.also { applyPadding() }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDetach()
        mapView = null
        super.onDestroyView()
    }

    private fun cameraMoved(): Boolean {
        val center = mapView?.mapCenter ?: return false
        onCameraMoved?.invoke(GeoLocation(center.latitude, center.longitude))
        return false
    }

    /** Centres the map on [lat], [lon], at [zoom] when given ([animated] is not honoured). */
    @JvmOverloads
    fun moveCamera(lat: Double, lon: Double, zoom: Float? = null, animated: Boolean = false) {
        val point = GeoPoint(lat, lon)
        camera = point to (zoom?.toDouble() ?: camera?.second)
        val map = mapView ?: return
        val center = map.mapCenter
        if (center.latitude == lat && center.longitude == lon && (zoom == null || map.zoomLevelDouble == zoom.toDouble())) return
        zoom?.let { map.controller.setZoom(it.toDouble()) }
        map.controller.setCenter(point)
    }

    fun getZoom(): Float? = mapView?.zoomLevelDouble?.toFloat() ?: camera?.second?.toFloat()

    fun zoomIn() {
        mapView?.let { it.controller.setZoom(it.zoomLevelDouble + 1) }
    }

    fun zoomOut() {
        mapView?.let { it.controller.setZoom(it.zoomLevelDouble - 1) }
    }

    /** Shows [points] whole, [padding] px from the edges. */
    fun zoomToPoints(points: List<LatLng>, padding: Int, animated: Boolean) {
        val map = mapView ?: return
        if (points.size == 1) return moveCamera(points[0].latitude, points[0].longitude, null, animated)
        val box = BoundingBox.fromGeoPoints(points.map { GeoPoint(it.latitude, it.longitude) })
        map.zoomToBoundingBox(box, false, padding)
    }

    fun addMarker(marker: MapMarker) {
        markers += marker
        show(marker)
    }

    fun clearMarkers() {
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

    /** Keeps the map clear of [top] px at the top and [bottom] px at the bottom (where panels cover it). */
    fun setMapPadding(top: Int, bottom: Int) {
        padding = top to bottom
        applyPadding()
    }

    /** Lays the map out anew only when the padding changed, so that callers may set it on every layout pass. */
    private fun applyPadding() {
        val map = mapView ?: return
        val params = map.layoutParams as? FrameLayout.LayoutParams
        if (params != null && params.topMargin == padding.first && params.bottomMargin == padding.second) return
        map.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = padding.first
            bottomMargin = padding.second
        }
    }

    fun setOnCameraMovedListener(listener: (GeoLocation) -> Unit) {
        onCameraMoved = listener
    }

    /** The place shown at [x], [y] px of the map's view; the camera's centre while the map is not laid out. */
    fun getGeoLocationAt(x: Int, y: Int): GeoLocation {
        val map = mapView
        val point = if (map != null && map.width > 0) map.projection.fromPixels(x, y) else null
        val center = camera?.first
        return GeoLocation(point?.latitude ?: center?.latitude ?: 0.0, point?.longitude ?: center?.longitude ?: 0.0)
    }
}
