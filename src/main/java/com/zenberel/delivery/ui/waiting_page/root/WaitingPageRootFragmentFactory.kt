/*
 * Cicerone screen that builds a new WaitingPageRootFragment and ignores the FragmentFactory passed
 * in.
 */
package com.zenberel.delivery.ui.waiting_page.root

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class WaitingPageRootFragmentFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): WaitingPageRootFragment {
        return WaitingPageRootFragment.create()
    }
}
