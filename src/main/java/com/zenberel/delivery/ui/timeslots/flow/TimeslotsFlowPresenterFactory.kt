/*
 * Builds a TimeslotsFlowPresenter from the given providers and screen factory, taking the router
 * from the fragment's innerNavigation so the presenter navigates inside that fragment's own nested
 * stack.
 */
package com.zenberel.delivery.ui.timeslots.flow

import com.zenberel.delivery.model.onboarding.OnboardingProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.model.region.RegionProviderContract

class TimeslotsFlowPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: TimeslotsFlowFragment,
        onboardingProvider: OnboardingProvider,
        regionProviderContract: RegionProviderContract,
        timeslotsFlowScreenFactory: TimeslotsFlowScreenFactory
    ): TimeslotsFlowPresenter {
        return TimeslotsFlowPresenter(
            onboardingProviderContract = onboardingProvider,
            regionProviderContract = regionProviderContract,
            screenFactoryContract = timeslotsFlowScreenFactory,
            router = fragment.innerNavigation.router,
        )
    }
}
