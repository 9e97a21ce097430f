/*
 * Names the map layers the server may turn on, read case-insensitively from their names.
 */
package ru.mibetec.model.courier.local.models

/** A layer the courier's map can show (`map_layers`). */
enum class MapLayer {
    ORDERS,
    DEMAND_HEATMAP,
    PRICE_SURGE_HEATMAP;

    /**
     * For example, "demand_heatmap" gives DEMAND_HEATMAP.
     */
    companion object {
        /** Null for a layer name this app does not know. */
        fun fromString(value: String): MapLayer? = values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
