package com.zenberel.delivery.ui.profile.courier_info.view

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The profile's root screen: the courier, its statistics and what the profile leads to. */
class CourierInfoScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = CourierInfoFragment()
}
