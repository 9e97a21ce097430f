/*
 * Dagger module that builds the approved-registration presenter from the waiting-page service and
 * string resources; with no scope annotation, each request gets a new presenter.
 */
package com.zenberel.delivery.ui.waiting_page.approved

import com.zenberel.delivery.model.waiting_page.WaitingPageService
import dagger.Module
import dagger.Provides
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

@Module
class RegistrationApprovedPresenterFactory : BaseDiModule() {

    @Provides
    fun createPresenter(
        waitingPageProvider: WaitingPageService,
        strings: StringResources
    ): RegistrationApprovedPresenter =
        RegistrationApprovedPresenter(waitingPageProvider, strings)
}
