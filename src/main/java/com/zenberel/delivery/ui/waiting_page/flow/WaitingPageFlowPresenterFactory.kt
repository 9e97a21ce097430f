/*
 * Builds the flow presenter from the given navigator and the router of the fragment's own inner
 * navigation.
 */
package com.zenberel.delivery.ui.waiting_page.flow

import ru.mibetec.base.di.BaseDiModule

class WaitingPageFlowPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: WaitingPageFlowFragment,
        screenFactory: WaitingPageNavigator,
    ) = WaitingPageFlowPresenter(screenFactory, fragment.innerNavigation.router)
}
