/*
 * Wraps an onboarding in a FragmentScreen that creates a fresh OnboardingDialogFragment each time
 * the navigator asks for one.
 */
package com.zenberel.delivery.ui.onboarding

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.onboarding.local.Onboarding

/** The pages of [onboarding], opened in a flow (or shown as a dialog, OnboardingDialogFragment). */
class OnboardingScreen(private val onboarding: Onboarding) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = OnboardingDialogFragment.newInstance(onboarding)
}
