/*
 * Gives the navigation library a screen that builds a fresh CompletedOrdersFragment each time it
 * is opened.
 */
package com.zenberel.delivery.ui.waiting_page.banned.wrappers

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class CompletedOrdersFragmentFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = CompletedOrdersFragment()
}
