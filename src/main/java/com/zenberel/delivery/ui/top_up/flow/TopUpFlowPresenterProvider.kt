package com.zenberel.delivery.ui.top_up.flow

import abtesting.AbTestingProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.model.courier.CourierProvider

class TopUpFlowPresenterProvider : BaseDiModule() {
    fun createPresenter(
        fragment: TopUpFlowFragment,
        abTestingProvider: AbTestingProvider,
        courierProvider: CourierProvider
    ): TopUpFlowPresenter = TopUpFlowPresenter(
        fragment.innerFlowRouter().b(),
        fragment.source,
        abTestingProvider,
        courierProvider
    )
}
