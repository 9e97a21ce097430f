/*
 * DI module that builds WaitingPageRootPresenter from its five dependencies and passes them
 * straight through in constructor order, with provider becoming waitingPageProvider. It keeps no
 * state, so each call returns a new presenter.
 */
package com.zenberel.delivery.ui.waiting_page.root

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.waiting_page.WaitingPageService
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider

class WaitingPageRootPresenterFactory : BaseDiModule() {
    fun createPresenter(
        manager: AuthorizationProvider,
        provider: WaitingPageService,
        courierProvider: CourierProvider,
        abTestingProvider: AbTestingProvider,
        strings: StringResources
    ): WaitingPageRootPresenter = WaitingPageRootPresenter(
        manager,
        provider,
        courierProvider,
        abTestingProvider,
        strings
    )
}
