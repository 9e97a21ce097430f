/*
 * A Cicerone screen that opens the list of messages as a newly created NotificationsFragment each
 * time it is navigated to.
 */
package notificationbadge

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.ui.notifications.NotificationsFragment

/** The courier's messages, opened from the profile's messages row ([hasBadge]: some are unread). */
class NotificationBadgeScreen(hasBadge: Boolean) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = NotificationsFragment()
}
