package com.zenberel.delivery.ui.taxi.home_flow

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule

class TaxiHomeFlowModule : BaseDiModule() {

    fun createPresenter(
        fragment: TaxiHomeFlowFragment,
        takingFlowScreenFactory: TaxiHomeFlow
    ): TaxiHomeFlowPresenter {
        return TaxiHomeFlowPresenter(
            takingFlowScreenFactory,
            fragment.navigation.b() as Router
        )
    }
}
