/*
 * Implements HyperLocalApi by splitting reads from writes: fetchInfo goes through the offer
 * resource, and fetchInfoFor posts straight to the network API.
 */
package ru.mibetec.model.hyperlocal

import io.reactivex.Single
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo
import ru.mibetec.model.hyperlocal.local.HireHyperlocalOfferNetworkResource
import api.HyperLocalNetworkApi
import api.HyperLocalRequest

class DeliveryAreaRepositoryImpl(
    private val api: HyperLocalNetworkApi,
    private val hireHyperlocalOfferNetworkResource: HireHyperlocalOfferNetworkResource,
) : HyperLocalApi {

    override fun fetchInfo(): Single<HireHyperLocalInfo> {
        // Requests the PREFER_CACHE source and leaves the choice between cache and network to the
        // resource.
        return hireHyperlocalOfferNetworkResource.load(NetworkResource.Source.PREFER_CACHE)
    }

    override fun fetchInfoFor(preferredDeliveryAreaRequest: HyperLocalRequest): Single<NetworkResponse> {
        // Nothing is cached here: each call hits the API.
        return api.savePreferredDeliveryArea(preferredDeliveryAreaRequest)
    }

}
