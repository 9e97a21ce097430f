/*
 * Builds UnauthorizedFlowPresenter from the fragment and injected dependencies. The router comes
 * from the fragment's inner navigation, the logout reason and skip flag come from its arguments,
 * and the global-app flag is read from AppFlavor when the presenter is created.
 */
package com.zenberel.delivery.ui.unauthorized

import app.DependenciesScopeHandler
import config.AppFlavor
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

class UnauthorizedFlowPresenterFactory : BaseDiModule() {
    /**
     * The logout reason and skip flag come from the fragment's arguments, so a fragment not made
     * through newInstance gives null and false.
     */
    fun createPresenter(
        fragment: UnauthorizedFlowFragment,
        courierProvider: CourierProvider,
        countryProvider: CountryProvider,
        unauthorizedFlowScreenFactoryContract: UnauthorizedFlow,
        strings: StringResources,
        dependenciesScopeHandler: DependenciesScopeHandler,
        appConfigProvider: AppConfigProvider,
    ): UnauthorizedFlowPresenter = UnauthorizedFlowPresenter(
        fragment.innerNavigation.router,
        AppFlavor.isGlobalApp(),
        fragment.logoutReason,
        fragment.skipRestoreSession,
        courierProvider,
        countryProvider,
        unauthorizedFlowScreenFactoryContract,
        strings,
        dependenciesScopeHandler,
        appConfigProvider,
    )
}
