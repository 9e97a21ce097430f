/*
 * Providers for the video page: they find the coordinating OnboardingPresenter from the fragment
 * and wrap it in the page's presenter.
 */
package com.zenberel.delivery.ui.onboarding.video

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter
import ru.mibetec.base.ui.base.findCoordinator

class OnboardingVideoScreenModule {
    /** The onboarding the page is shown in. */
    fun providePresenter(fragment: OnboardingVideoScreenFragment): OnboardingPresenter = fragment.findCoordinator()

    fun providePresenter(fragment: OnboardingVideoScreenFragment, presenter: OnboardingPresenter) =
        OnboardingVideoScreenPresenter(presenter)
}
