/*
 * Dagger module that builds the waiting screen's presenter from injected providers, string
 * resources and the page service. It also passes in a WaitingCoordinator located among the
 * fragment's parents.
 */
package com.zenberel.delivery.ui.waiting_page.waiting

import com.zenberel.delivery.model.waiting_page.WaitingPageService
import dagger.Provides
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

class WaitingForApprovalPresentationModule : BaseDiModule() {
    @Provides
    fun waitingForApprovalPresenter(
        appConfigProvider: AppConfigProvider,
        courierProvider: CourierProvider,
        fragment: WaitingForApprovalFragment,
        strings: StringResources,
        waitingPageProvider: WaitingPageService
    ): WaitingForApprovalPresenter {
        // Walks up the parent fragments until one exposes a coordinator; throws if none does.
        val coordinator: WaitingCoordinator = fragment.findCoordinator()
        // The constructor order differs from this method's parameters: the coordinator goes second
        // and the page service fourth.
        return WaitingForApprovalPresenter(appConfigProvider, coordinator, courierProvider, waitingPageProvider, strings)
    }
}
