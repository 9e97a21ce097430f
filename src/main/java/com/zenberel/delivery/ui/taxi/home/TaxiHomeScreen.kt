/*
 * Cicerone navigation screen that builds the taxi home fragment without using the supplied
 * factory.
 */
package com.zenberel.delivery.ui.taxi.home

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class TaxiHomeScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): TaxiHomeFragment {
        return TaxiHomeFragment.newInstance()
    }
}
