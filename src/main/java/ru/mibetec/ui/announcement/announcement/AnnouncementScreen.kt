/*
 * Hands the router a new AnnouncementFragment, which reads whichever announcement the flow holds
 * when it first attaches.
 */
package ru.mibetec.ui.announcement.announcement

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The announcement the flow shows now. */
class AnnouncementScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = AnnouncementFragment()
}
