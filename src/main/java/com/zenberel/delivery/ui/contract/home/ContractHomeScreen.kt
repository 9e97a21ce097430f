/*
 * Creates the route tab's home fragment, passing on the page to open at.
 */
package com.zenberel.delivery.ui.contract.home

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The route tab's home, opened at [page] (its default page when null). */
class ContractHomeScreen(private val page: RouteHomePage?) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = RouteHomeFragment.newInstance(page)
}
