package com.zenberel.delivery.ui.taxi.orders

import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.taking.home.OrdersScreen

/** The taxi courier's orders: the orders' pages of the orders tab, opened at [orderPageForOpening]. */
class TaxiOrdersScreen(orderPageForOpening: OrderPage) : FragmentScreen by OrdersScreen(orderPageForOpening, false)
