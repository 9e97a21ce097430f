/*
 * Cicerone screen for one registration step whose key embeds the index, so step 2 gives
 * "registration_step_2", and whose fragment is built from that index without using the given
 * factory.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class RegistrationV2CompositeStepScreen(
    private val stepIndex: Int
) : FragmentScreen {
    override val screenKey: String get() = "registration_step_$stepIndex"

    override fun createFragment(factory: FragmentFactory): Fragment {
        return RegistrationV2CompositeStepFragment.newInstance(stepIndex)
    }
}
