/*
 * Presenter for the regular page; it only inherits the next-page forwarding and uses
 * OnboardingRegularScreenViewState.
 */
package com.zenberel.delivery.ui.onboarding.regular

import com.zenberel.delivery.ui.onboarding.OnboardingPagePresenter
import com.zenberel.delivery.ui.onboarding.OnboardingPresenter
import moxy.InjectViewState
import moxy.MvpView

@InjectViewState(OnboardingRegularScreenViewState::class)
class OnboardingRegularScreenPresenter(onboarding: OnboardingPresenter) : OnboardingPagePresenter<MvpView>(onboarding)
