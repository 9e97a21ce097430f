/*
 * Turns a HeatmapResponse into a Heatmap. The legend's colour strings are parsed first, each
 * cell's level picks its colour from that list, and the legend is rebuilt for the map with the
 * layer's name resource. The layer is sent as its name in lower case, so those names must match
 * the backend's layer values.
 */
package ru.mibetec.model.heatmap

import android.graphics.Color
import androidx.annotation.ColorInt
import com.zenberel.delivery.ui.orders.available.map.getLayerNameRes
import io.reactivex.Single
import legend.MapLegend
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.model.courier.local.models.MapLayer

/** A heat map over the part of the map in view: its [cells] and the [legend] of their colours. */
class Heatmap(val cells: List<HeatmapCell>, val legend: MapLegend?)

/** A hexagon of a heat map, filled with [color]. */
class HeatmapCell(val polygon: List<GeoPoint>, @ColorInt val color: Int)

/** Loads the heat map layers (demand, price surge) of the courier's map from the backend. */
class HeatmapProvider(private val api: HeatmapApi) {

    /** The [layer]'s cells inside [bounds], each coloured by its level on the layer's legend. */
    fun loadHeatmap(layer: MapLayer, bounds: MapBounds): Single<Heatmap> =
        api.getHeatmap(layer.name.lowercase(), bounds.south, bounds.west, bounds.north, bounds.east).map { response ->
            val colors = response.legend?.colors.orEmpty().map(Color::parseColor)
            // A cell whose level has no colour is dropped: with three colours, levels 0 to 2 map
            // to them, and level 3 or -1 gives no cell. A missing level reads as 0, the first
            // colour. A colour string that Color.parseColor can't read fails the whole Single.
            val cells = response.cells.orEmpty().mapNotNull { cell ->
                val color = colors.getOrNull(cell.level) ?: return@mapNotNull null
                // A cell without a polygon keeps its colour but has no corners.
                HeatmapCell(cell.polygon.orEmpty().map { GeoPoint(it.latitude, it.longitude) }, color)
            }
            // No legend is built when there are no colours, and in that case no cells were kept
            // either.
            val legend = response.legend?.takeIf { colors.isNotEmpty() }?.let {
                MapLegend(layer.getLayerNameRes() to it.title, colors, it.minLabel to it.maxLabel)
            }
            Heatmap(cells, legend)
        }
}
