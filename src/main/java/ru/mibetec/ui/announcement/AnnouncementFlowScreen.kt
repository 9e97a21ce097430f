/*
 * Gives the router a new AnnouncementFlowFragment, whose view model decides which unread
 * announcement comes first.
 */
package ru.mibetec.ui.announcement

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.ui.announcement.flow.AnnouncementFlowFragment

/** The courier's unread announcements, one after another. */
class AnnouncementFlowScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = AnnouncementFlowFragment()
}
