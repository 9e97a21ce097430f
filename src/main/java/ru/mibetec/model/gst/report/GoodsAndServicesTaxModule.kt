/*
 * Builds the GST report provider over a GoodsAndServicesTaxApi that the network client builder
 * creates under that name.
 */
package ru.mibetec.model.gst.report

import ru.mibetec.base.model.network.NetworkClientBuilder

class GoodsAndServicesTaxModule {
    fun createProvider(networkClientBuilder: NetworkClientBuilder): GoodsAndServicesTaxProvider =
        GoodsAndServicesTaxProvider(networkClientBuilder.createApi(GoodsAndServicesTaxApi::class, "GoodsAndServicesTaxApi"))
}
