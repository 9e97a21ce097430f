/*
 * Makes the screens of the select-country flow, each wired to the coordinator passed in, which
 * then receives that screen's clicks.
 */
package com.zenberel.delivery.ui.country.select_country_flow

import com.github.terrakok.cicerone.Screen
import gn.CountryCoordinator
import gn.CountryRootCoordinator

/** The screens of the select-country flow (navigation/SelectCountryNavigation). */
interface SelectCountryNavigator {
    fun createCountryListScreen(coordinator: CountryCoordinator): Screen

    fun createCountryRootScreen(coordinator: CountryRootCoordinator): Screen
}
