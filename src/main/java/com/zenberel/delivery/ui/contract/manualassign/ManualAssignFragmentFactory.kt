/*
 * Cicerone screen that creates a new ManualAssignFragment and ignores the FragmentFactory it is
 * given.
 */
package com.zenberel.delivery.ui.contract.manualassign

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class ManualAssignFragmentFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): ManualAssignFragment {
        return ManualAssignFragment()
    }
}
