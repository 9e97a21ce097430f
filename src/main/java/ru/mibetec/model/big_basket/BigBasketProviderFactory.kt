/*
 * Builds a BigBasketProvider whose API client is created by the given NetworkClientBuilder for
 * BigBasketApi.
 */
package ru.mibetec.model.big_basket

import remote.BigBasketApi
import ru.mibetec.base.model.network.NetworkClientBuilder

internal class BigBasketProviderFactory {
    fun create(apiBuilderContract: NetworkClientBuilder): BigBasketProvider {
        // Each call makes a new provider, and each provider subscribes its own observers to
        // SocketManager.getInstance().
        return BigBasketProvider(
            api = apiBuilderContract.createApi(
                BigBasketApi::class,
                "BigBasketApi"
            )
        )
    }
}
