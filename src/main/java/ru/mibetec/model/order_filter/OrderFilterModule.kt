/*
 * Builds the order filter provider with its Retrofit API, created for the NEW_2_x API type under
 * the name OrderFilterApi.
 */
package ru.mibetec.model.order_filter

import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder

/** Builds the order filters' provider for the app's component (see OrderFilterProviderFactory). */
class OrderFilterModule {
    /**
     * Builds a new provider and a new API on every call.
     */
    fun provideOrderFilterProvider(network: NetworkClientBuilder): OrderFilterProvider =
        OrderFilterProvider(network.createApi(OrderFilterProvider.OrderFilterApi::class.java, ApiType.NEW_2_x, name = "OrderFilterApi"))
}
