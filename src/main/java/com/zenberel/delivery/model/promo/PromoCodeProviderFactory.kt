/*
 * Builds a promo code provider around a PromoCodeApi client created by the network builder,
 * returned as its interface.
 */
package com.zenberel.delivery.model.promo

import promocode.PromoCodeApi
import ru.mibetec.base.model.network.NetworkClientBuilder

class PromoCodeProviderFactory {

    fun createPromoCodeProvider(builder: NetworkClientBuilder): IPromoCodeProvider =
        PromoCodeProvider(builder.createApi(PromoCodeApi::class, "PromoCodeApi"))
}
