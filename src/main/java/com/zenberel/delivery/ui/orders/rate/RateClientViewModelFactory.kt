/*
 * Builds a RateClientViewModel for a rating fragment, creating the RatingApi client through the
 * network builder and taking the order id from the fragment's order value, so the view model
 * observes and rates that same order.
 */
package com.zenberel.delivery.ui.orders.rate

import rating.RatingApi
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order.OrderProviderContract

class RateClientViewModelFactory : BaseDiModule() {

    fun createViewModel(
        builder: NetworkClientBuilder,
        fragment: RateClientFragment,
        orderProviderContract: OrderProviderContract,
        strings: StringResources
    ) = RateClientViewModel(
        api = builder.createApi(RatingApi::class, "RatingApi"),
        id = fragment.order,
        orderProviderContract = orderProviderContract,
        strings = strings
    )
}
