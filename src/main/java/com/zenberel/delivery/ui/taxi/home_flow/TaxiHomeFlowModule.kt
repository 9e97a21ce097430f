/*
 * Creates the flow presenter around the router of the fragment's own inner navigation, so its
 * screens open inside that fragment's container.
 */
package com.zenberel.delivery.ui.taxi.home_flow

import ru.mibetec.base.di.BaseDiModule

class TaxiHomeFlowModule : BaseDiModule() {

    fun createPresenter(
        fragment: TaxiHomeFlowFragment,
        takingFlowScreenFactory: TaxiHomeFlow
    ): TaxiHomeFlowPresenter {
        return TaxiHomeFlowPresenter(
            takingFlowScreenFactory,
            fragment.innerNavigation.router
        )
    }
}
