/*
 * Cicerone screen that builds the verification fragment with the given check-in parameters via
 * newInstance. The supplied FragmentFactory is not used.
 */
package com.zenberel.delivery.ui.order_checkin.package_verification

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.ui.order_checkin.CheckInParameters

class PackageVerificationScreen(private val parameters: CheckInParameters) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment {
        return PackageVerificationFragment.newInstance(parameters)
    }
}
