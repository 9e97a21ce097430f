/*
 * Builds InStoreAssignmentProvider from an InStoreAssignmentApi of type NEW_2_x and the location
 * tracking provider, which arrival needs for the courier's coordinates.
 */
package ru.mibetec.model.in_store_assignment

import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.location.LocationTrackingProvider

/** Makes the in-store assignment provider over its API ([InStoreAssignmentProviderFactory]). */
class InStoreAssignmentModule {
    /**
     * Each call makes a new API and a new provider.
     */
    fun provideInStoreAssignmentProvider(
        network: NetworkClientBuilder,
        locationTracking: LocationTrackingProvider,
    ): InStoreAssignmentProvider = InStoreAssignmentProvider(
        network.createApi(InStoreAssignmentApi::class.java, ApiType.NEW_2_x, "InStoreAssignmentApi"),
        locationTracking,
    )
}
