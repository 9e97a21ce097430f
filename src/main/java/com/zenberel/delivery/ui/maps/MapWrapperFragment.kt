package com.zenberel.delivery.ui.maps

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint as OsmPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.model.heatmap.HeatmapCell

/**
 * The taxi home's map, drawn by osmdroid (OpenStreetMap): heat-map cells as filled hexagons, the
 * active orders' points as markers joined by their route, and where the camera moved.
 */
class MapWrapperFragment : Fragment() {

    private var mapView: MapView? = null
    private var onCameraMove: (() -> Unit)? = null
    private val areas = mutableListOf<Overlay>()
    private val points = mutableListOf<Overlay>()
    private var route: Polyline? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Configuration.getInstance().userAgentValue = requireContext().packageName
        return MapView(requireContext()).apply {
            setMultiTouchControls(true)
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            addMapListener(object : MapListener {
                override fun onScroll(event: ScrollEvent?) = cameraMoved()
                override fun onZoom(event: ZoomEvent?) = cameraMoved()
            })
            mapView = this
        }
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
        onCameraMove?.invoke()
        return false
    }

    fun setOnCameraMoveListener(listener: () -> Unit) {
        onCameraMove = listener
    }

    /** The part of the map in view. */
    fun getVisibleBounds(): MapBounds {
        val box = mapView!!.boundingBox
        return MapBounds(box.latSouth, box.lonWest, box.latNorth, box.lonEast)
    }

    fun moveCamera(lat: Double, lon: Double, zoom: Float, animate: Boolean) {
        val map = mapView ?: return
        map.controller.setZoom(zoom.toDouble())
        if (animate) map.controller.animateTo(OsmPoint(lat, lon)) else map.controller.setCenter(OsmPoint(lat, lon))
        cameraMoved()
    }

    /** Draws the heat-map cells among [items], in place of the areas drawn before. */
    fun showMapItems(items: List<*>) {
        val map = mapView ?: return
        replace(areas, under = true, items.filterIsInstance<HeatmapCell>().map { cell ->
            Polygon(map).apply {
                points = cell.polygon.map { OsmPoint(it.lat, it.lon) }
                fillPaint.color = cell.color
                fillPaint.alpha = CELL_ALPHA
                outlinePaint.color = Color.TRANSPARENT
            }
        })
    }

    /** Marks the points among [items] and joins them by a route, in place of those shown before. */
    fun showItemsList(items: List<*>) {
        val map = mapView ?: return
        val shown = items.filterIsInstance<GeoPoint>()
        replace(points, under = false, shown.map { point -> Marker(map).apply { position = OsmPoint(point.lat, point.lon) } })
        hideRoute()
        if (shown.size > 1) {
            route = Polyline(map).apply { setPoints(shown.map { OsmPoint(it.lat, it.lon) }) }.also { map.overlays.add(it) }
        }
        map.invalidate()
    }

    fun hideRoute() {
        route?.let { mapView?.overlays?.remove(it) }
        route = null
        mapView?.invalidate()
    }

    /** Puts [overlays] in place of [shown]: [under] the other overlays (areas), or over them (markers). */
    private fun replace(shown: MutableList<Overlay>, under: Boolean, overlays: List<Overlay>) {
        val map = mapView ?: return
        map.overlays.removeAll(shown)
        shown.clear()
        shown.addAll(overlays)
        if (under) map.overlays.addAll(0, overlays) else map.overlays.addAll(overlays)
        map.invalidate()
    }

    private companion object {
        /** The cells let the streets under them show. */
        const val CELL_ALPHA = 128
    }
}
