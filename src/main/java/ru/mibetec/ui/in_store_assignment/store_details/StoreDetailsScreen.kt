/*
 * Cicerone screen that, when navigated to, creates the store details fragment for the captured
 * store through StoreDetailsFragment.newInstance.
 */
package ru.mibetec.ui.in_store_assignment.store_details

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment

internal class StoreDetailsScreen(private val store: InStoreAssignment.Store) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment =
        StoreDetailsFragment.newInstance(store)
}
