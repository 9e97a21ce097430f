/*
 * Builds the country list fragment for Cicerone with the coordinator it was given, so taps reach
 * that coordinator directly. The FragmentFactory argument is not used.
 */
package com.zenberel.delivery.ui.country.list

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import gn.CountryCoordinator

/** The list of countries; the one tapped goes to [coordinator]. */
class CountryListScreen(private val coordinator: CountryCoordinator) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): CountryListFragment = CountryListFragment.newInstance(coordinator)
}
