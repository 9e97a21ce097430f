/*
 * Builds TopUpProvider by passing three dependencies through and creating the TopUpApi from the
 * network client builder under the name "TopUpApi"; each call makes a new API and provider.
 */
package com.zenberel.delivery.model.top_up

import io.reactivex.Scheduler
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

/** The module [TopUpServiceFactory] asks for the top-up provider. */
class TopUpProviderMapper {
    fun createProvider(
        appConfigProvider: AppConfigProvider,
        scheduler: Scheduler,
        courierProvider: CourierProvider,
        networkClientBuilder: NetworkClientBuilder,
    ): TopUpProvider = TopUpProvider(
        appConfigProvider, scheduler, courierProvider, networkClientBuilder.createApi(TopUpApi::class, "TopUpApi")
    )
}
