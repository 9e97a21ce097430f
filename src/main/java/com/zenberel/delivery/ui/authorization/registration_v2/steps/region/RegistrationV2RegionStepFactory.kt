/*
 * A Cicerone screen that creates the region step fragment for one step index; its key embeds the
 * index, so index 2 yields "registration_step_2".
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.region

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class RegistrationV2RegionStepFactory(private val stepIndex: Int) : FragmentScreen {
    override val screenKey: String
        get() = "registration_step_$stepIndex"

    override fun createFragment(factory: FragmentFactory): RegistrationV2RegionStepFragment {
        return RegistrationV2RegionStepFragment.create(stepIndex)
    }
}
