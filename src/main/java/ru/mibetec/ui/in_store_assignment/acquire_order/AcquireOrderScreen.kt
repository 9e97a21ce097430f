/*
 * Wraps a store in a Cicerone FragmentScreen, so the router can build the acquire-order flow
 * fragment with that store in its arguments.
 */
package ru.mibetec.ui.in_store_assignment.acquire_order

import androidx.fragment.app.FragmentFactory
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class AcquireOrderScreen(private val store: InStoreAssignment.Store) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): InStoreAssignmentAcquireOrderFlowFragment =
        InStoreAssignmentAcquireOrderFlowFragment.newInstance(store)
}
