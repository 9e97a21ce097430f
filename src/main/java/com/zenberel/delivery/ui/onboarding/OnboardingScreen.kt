package com.zenberel.delivery.ui.onboarding

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.onboarding.regular.OnboardingRegularScreenFragment

/** Shows [onboarding] over the screen it was opened from. */
class OnboardingScreen(private val onboarding: Onboarding) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = OnboardingRegularScreenFragment.newInstance(onboarding)
}
