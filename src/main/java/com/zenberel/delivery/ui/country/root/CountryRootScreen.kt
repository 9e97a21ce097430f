/*
 * Builds the country root fragment for Cicerone and passes its coordinator straight into the
 * fragment. The FragmentFactory argument is not used.
 */
package com.zenberel.delivery.ui.country.root

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import gn.CountryRootCoordinator

/** The country root screen; its request to pick a country goes to [coordinator]. */
class CountryRootScreen(private val coordinator: CountryRootCoordinator) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): CountryRootFragment = CountryRootFragment.newInstance(coordinator)
}
