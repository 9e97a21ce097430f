/*
 * A Cicerone screen that opens the filters' selection and passes the coverage flag through the
 * fragment's arguments.
 */
package com.zenberel.delivery.ui.order_filter

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The order filters' selection ([isFromCoverage]: opened from the coverage). */
class OrderFilterScreen(private val isFromCoverage: Boolean) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = OrderFiltersSelectionFragment.newInstance(isFromCoverage)
}
