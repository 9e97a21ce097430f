/*
 * Creates the country-selection flow's two screens, the root and the list, each bound to the
 * coordinator passed in.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.country.list.CountryListScreen
import com.zenberel.delivery.ui.country.root.CountryRootScreen
import com.zenberel.delivery.ui.country.select_country_flow.SelectCountryNavigator
import gn.CountryCoordinator
import gn.CountryRootCoordinator

class SelectCountryNavigation : SelectCountryNavigator {
    override fun createCountryListScreen(coordinator: CountryCoordinator): CountryListScreen = CountryListScreen(coordinator)
    override fun createCountryRootScreen(coordinator: CountryRootCoordinator): CountryRootScreen = CountryRootScreen(coordinator)
}
