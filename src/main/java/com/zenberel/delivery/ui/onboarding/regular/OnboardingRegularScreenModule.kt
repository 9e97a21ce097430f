/*
 * Providers for the regular page: they find the coordinating OnboardingPresenter from the fragment
 * and wrap it in the page's presenter.
 */
package com.zenberel.delivery.ui.onboarding.regular

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter
import ru.mibetec.base.ui.base.findCoordinator

class OnboardingRegularScreenModule {
    /** The onboarding the page is shown in. */
    fun providePresenter(fragment: OnboardingRegularScreenFragment): OnboardingPresenter = fragment.findCoordinator()

    fun providePresenter(fragment: OnboardingRegularScreenFragment, presenter: OnboardingPresenter) =
        OnboardingRegularScreenPresenter(presenter)
}
