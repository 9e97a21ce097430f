/*
 * Providers for the full-screen image page: they find the coordinating OnboardingPresenter from
 * the fragment and wrap it in the page's presenter.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter
import ru.mibetec.base.ui.base.findCoordinator

class OnboardingFullscreenImageModule {
    /** The onboarding the page is shown in. */
    fun providePresenter(fragment: OnboardingFullscreenImageFragment): OnboardingPresenter = fragment.findCoordinator()

    fun providePresenter(fragment: OnboardingFullscreenImageFragment, presenter: OnboardingPresenter) =
        OnboardingFullscreenImagePresenter(presenter)
}
