/*
 * Supplies the Cicerone screen that opens the restore-session fragment by building a fresh
 * RestoreSessionFragment instance.
 */
package com.zenberel.delivery.ui.restore_session

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class RestoreSessionFragmentFactory : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment {
        return RestoreSessionFragment.newInstance()
    }
}
