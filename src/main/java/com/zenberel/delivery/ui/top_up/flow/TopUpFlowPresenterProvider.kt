/*
 * Builds TopUpFlowPresenter from the fragment's inner router and source together with the injected
 * providers.
 */
package com.zenberel.delivery.ui.top_up.flow

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.top_up.TopUpProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.model.courier.CourierProvider

class TopUpFlowPresenterProvider : BaseDiModule() {
    /**
     * fragment.source needs the arguments that newInstance sets.
     */
    fun createPresenter(
        fragment: TopUpFlowFragment,
        abTestingProvider: AbTestingProvider,
        courierProvider: CourierProvider,
        topUpProvider: TopUpProvider,
    ): TopUpFlowPresenter = TopUpFlowPresenter(
        fragment.innerNavigation.router,
        fragment.source,
        abTestingProvider,
        courierProvider,
        topUpProvider,
    )
}
