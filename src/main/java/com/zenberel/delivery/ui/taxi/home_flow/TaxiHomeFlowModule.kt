package com.zenberel.delivery.ui.taxi.home_flow

import p5.m_2
import ru.mibetec.base.di.BaseDiModule

class TaxiHomeFlowModule : BaseDiModule() {

    fun createPresenter(
        fragment: TaxiHomeFlowFragment,
        takingFlowScreenFactory: TaxiHomeFlow
    ): TaxiHomeFlowPresenter {
        return TaxiHomeFlowPresenter(
            takingFlowScreenFactory,
            fragment.navigation.b() as m_2
        )
    }
}
