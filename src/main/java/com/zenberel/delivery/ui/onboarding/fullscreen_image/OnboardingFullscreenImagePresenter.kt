/*
 * Presenter for the full-screen image page; it adds nothing to the shared next-page forwarding and
 * uses OnboardingFullscreenImageViewState.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image

import com.zenberel.delivery.ui.onboarding.OnboardingPagePresenter
import com.zenberel.delivery.ui.onboarding.OnboardingPresenter
import moxy.InjectViewState
import moxy.MvpView

@InjectViewState(OnboardingFullscreenImageViewState::class)
class OnboardingFullscreenImagePresenter(onboarding: OnboardingPresenter) : OnboardingPagePresenter<MvpView>(onboarding)
