/*
 * Builds the hyperlocal delivery-area repository from shared infrastructure. It creates two
 * clients of the same HyperLocalNetworkApi interface under one name but with different ApiType
 * values. The STATIC_DATA client feeds the offer resource, along with the database, resource
 * reader, clock and experiment group. The NEW_2_x client is handed to the repository directly.
 */
package ru.mibetec.model.hyperlocal

import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.hyperlocal.local.HireHyperlocalOfferNetworkResource
import abtesting.AbTestingProvider
import time.DateTimeProvider
import api.HyperLocalNetworkApi
import location.LocationSource

class DeliveryAreaRepositoryFactory() {

    fun createDeliveryAreaRepository(
        apiBuilder: NetworkClientBuilder,
        database: Database,
        clock: DateTimeProvider,
        rawResourceReader: LocationSource,
        abTestingProvider: AbTestingProvider
    ): DeliveryAreaRepositoryImpl {
        val offerNew2xApi = apiBuilder.createApi(
            HyperLocalNetworkApi::class.java,
            ApiType.NEW_2_x,
            name = "HireHyperLocalInfoApi"
        )
        val offerStaticApi = apiBuilder.createApi(
            HyperLocalNetworkApi::class.java,
            ApiType.STATIC_DATA,
            name = "HireHyperLocalInfoApi"
        )
        // The experiment group is read once, when the resource is built, so a later change in the
        // provider does not reach this resource.
        val hyperlocalOfferNetworkResource = HireHyperlocalOfferNetworkResource(
            api = offerStaticApi,
            database = database,
            resourceReader = rawResourceReader,
            abTestingInfo = abTestingProvider.experimentGroup(),
            clock = clock
        )
        return DeliveryAreaRepositoryImpl(
            api = offerNew2xApi,
            hireHyperlocalOfferNetworkResource = hyperlocalOfferNetworkResource
        )
    }
}
