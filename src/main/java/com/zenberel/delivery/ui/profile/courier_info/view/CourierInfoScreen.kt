/*
 * Wraps the profile root fragment in a Cicerone screen. refreshCourier is stored in the fragment's
 * arguments, so the fragment can still read it after being recreated.
 */
package com.zenberel.delivery.ui.profile.courier_info.view

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.utils.withArgument

/**
 * The profile's root screen: the courier, its statistics and what the profile leads to; with
 * [refreshCourier] the courier is loaded anew each time the screen shows again.
 */
class CourierInfoScreen(private val refreshCourier: Boolean = false) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) =
        CourierInfoFragment().withArgument(CourierInfoFragment.ARG_REFRESH_COURIER, refreshCourier)
}
