/*
 * Wires HeatmapProvider to a HeatmapApi that the network client builder creates under the name
 * HeatmapApi.
 */
package ru.mibetec.model.heatmap

import android.content.Context
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.location.LocationTrackingProvider

/**
 * Its one factory takes four dependencies but passes only the network builder on, and each call
 * makes a new API and provider.
 */
class HeatmapModule : BaseDiModule() {

    /** The heat maps come whole from the backend: the config, the context and the location are not needed to load them. */
    @Suppress("UNUSED_PARAMETER")
    fun createHeatmapProvider(
        appConfig: AppConfigProvider,
        network: NetworkClientBuilder,
        context: Context,
        location: LocationTrackingProvider,
    ): HeatmapProvider = HeatmapProvider(network.createApi(HeatmapApi::class, "HeatmapApi"))
}
