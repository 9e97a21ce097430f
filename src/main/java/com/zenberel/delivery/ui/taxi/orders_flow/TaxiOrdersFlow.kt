/*
 * Creates the taxi orders tab's screen, opened at the given orders page.
 */
package com.zenberel.delivery.ui.taxi.orders_flow

import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.taxi.orders.TaxiOrdersScreen

/** The screens of the taxi mode's orders tab (navigation/TaxiOrdersScreenFactory). */
interface TaxiOrdersFlow {
    fun createTaxiOrdersScreen(orderPageForOpening: OrderPage): TaxiOrdersScreen
}
