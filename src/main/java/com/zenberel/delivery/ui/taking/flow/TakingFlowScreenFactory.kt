/*
 * Builds the screens of the orders tab's flow. createOrdersScreen returns the concrete
 * OrdersScreen type, while the others return a plain Screen.
 */
package com.zenberel.delivery.ui.taking.flow

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.taking.home.OrdersScreen

/** The screens of the orders tab's flow (navigation/TakingHelpScreenFactory). */
interface TakingFlowScreenFactory {
    /** The help on orders. */
    fun createHelpLink(): Screen

    /** The orders' pages at [page]; [mapFocused] opens the available orders on the map. */
    fun createOrdersScreen(page: OrderPage, mapFocused: Boolean): OrdersScreen

    fun createOrdersAboutScreen(): Screen
}
