/*
 * Navigation entry that passes the page and the map choice to OrdersFragment.newInstance, which
 * keeps them in the fragment's arguments.
 */
package com.zenberel.delivery.ui.taking.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The orders' pages, opened at [page]; with [mapFocused] the available orders show on the map. */
class OrdersScreen(private val page: OrderPage, private val mapFocused: Boolean) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment = OrdersFragment.newInstance(page, mapFocused)
}
