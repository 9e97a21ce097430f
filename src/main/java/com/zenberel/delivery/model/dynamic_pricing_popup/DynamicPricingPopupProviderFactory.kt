/*
 * Builds a popup provider: the network builder creates the popup API under the name
 * "DynamicPricingPopupApi", and the provider then receives that API along with the caller's
 * location provider.
 */
package com.zenberel.delivery.model.dynamic_pricing_popup

import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.location.LocationTrackingProvider

import ve.DynamicPricingPopupApi

class DynamicPricingPopupProviderFactory {
    fun createProvider(builder: NetworkClientBuilder, locationTrackingProvider: LocationTrackingProvider): DynamicPricingPopupProvider {
        val api: DynamicPricingPopupApi = builder.createApi(
            DynamicPricingPopupApi::class,
            "DynamicPricingPopupApi"
        )

        return DynamicPricingPopupProvider(
            api,
            locationTrackingProvider,
        )
    }
}
