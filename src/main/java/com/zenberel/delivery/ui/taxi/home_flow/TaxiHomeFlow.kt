/*
 * Creates the screen that the taxi mode's home tab opens with.
 */
package com.zenberel.delivery.ui.taxi.home_flow

import com.zenberel.delivery.ui.taxi.home.TaxiHomeScreen

/** The screens of the taxi mode's home tab (navigation/TaxiHomeScreenFactory). */
interface TaxiHomeFlow {
    fun createTaxiHomeScreen(): TaxiHomeScreen
}
