/*
 * Maps each MapLayer value to a drawable id from DrawableResources; because the when is
 * exhaustive, a new enum value fails to compile until it is mapped here.
 */
package com.zenberel.delivery.ui.orders.available.map

import app.resources.DrawableResources
import ru.mibetec.model.courier.local.models.MapLayer

fun MapLayer.getLayerNameRes(): Int {
    return when (this) {
        MapLayer.DEMAND_HEATMAP -> DrawableResources.layerDemandHeatmap
        MapLayer.ORDERS -> DrawableResources.layerOrders
        MapLayer.PRICE_SURGE_HEATMAP -> DrawableResources.layerPriceSurgeHeatmap
    }
}
