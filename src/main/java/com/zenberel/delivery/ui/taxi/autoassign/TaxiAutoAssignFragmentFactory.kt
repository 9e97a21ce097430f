/*
 * Cicerone screen that builds a new TaxiAutoAssignFragment on each navigation and ignores the
 * given FragmentFactory.
 */
package com.zenberel.delivery.ui.taxi.autoassign

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Taxi: Автоназначение.
 */
class TaxiAutoAssignFragmentFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = TaxiAutoAssignFragment()
}
