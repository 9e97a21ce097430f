package com.zenberel.delivery.ui.maps

import android.graphics.Color
import org.osmdroid.util.GeoPoint as OsmPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.map.osm.OsmMapWrapperFragment
import ru.mibetec.model.heatmap.HeatmapCell

/**
 * The taxi home's map (osmdroid's, as [OsmMapWrapperFragment] draws it): heat-map cells as filled
 * hexagons, the active orders' points as markers joined by their route, and where the camera moved.
 */
class MapWrapperFragment : OsmMapWrapperFragment() {

    private val areas = mutableListOf<Overlay>()
    private val points = mutableListOf<Overlay>()
    private var route: Polyline? = null

    private var onCameraMove: (() -> Unit)? = null

    /** [listener] hears where the screen moved the camera, and where the camera came to rest after a gesture. */
    fun setOnCameraMoveListener(listener: () -> Unit) {
        onCameraMove = listener
        onCameraIdle { if (mapView != null) listener() }
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float, animated: Boolean) {
        super.moveCamera(latitude, longitude, zoom, animated)
        if (mapView != null) onCameraMove?.invoke()
    }

    /** The part of the map in view. */
    fun getVisibleBounds(): MapBounds = visibleBounds()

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
