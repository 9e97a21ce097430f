/*
 * Opens the select-country flow fragment as a Cicerone screen. The fragment builds its own
 * presenter, so nothing is passed in.
 */
package com.zenberel.delivery.ui.country.select_country_flow

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The select-country flow, as the signed-out flow opens it (UnauthorizedScreenFactory). */
class SelectCountryScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): SelectCountryFlowFragment = SelectCountryFlowFragment.newInstance()
}
