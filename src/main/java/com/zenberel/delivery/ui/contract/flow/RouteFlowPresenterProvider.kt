/*
 * Builds RouteFlowPresenter from the screen factory and the fragment's own nested router, so
 * navigation stays inside that fragment's container.
 */
package com.zenberel.delivery.ui.contract.flow

import ru.mibetec.base.di.BaseDiModule

class RouteFlowPresenterProvider : BaseDiModule() {
    fun providePresenter(
        fragment: RouteFlowFragment,
        routeFlowScreenFactoryContract: ContractHomeFlow
    ) = RouteFlowPresenter(
        screenFactory = routeFlowScreenFactoryContract,
        router = fragment.innerNavigation.router
    )
}
