/*
 * A navigation screen that opens CheckInTypeFragment for the CheckInParameters it was built with.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import com.github.terrakok.cicerone.androidx.FragmentScreen

class CheckInTypeScreen(private val parameters: CheckInParameters) : FragmentScreen {
    /**
     * The factory is ignored, and each call creates a new fragment through newInstance with the
     * same parameters.
     */
    override fun createFragment(factory: FragmentFactory): Fragment = CheckInTypeFragment.newInstance(parameters)
}
