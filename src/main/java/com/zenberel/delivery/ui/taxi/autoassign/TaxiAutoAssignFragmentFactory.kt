package com.zenberel.delivery.ui.taxi.autoassign

import androidx.fragment.app.FragmentFactory
import q5.d_2

/**
 * Taxi: Автоназначение.
 */
class TaxiAutoAssignFragmentFactory : d_2 {
    /**
     * Returns a new fragment on each call without using the given factory.
     */
    override fun a(factory: FragmentFactory) = TaxiAutoAssignFragment()
}
