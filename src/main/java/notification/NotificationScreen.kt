/*
 * A Cicerone screen that, when navigated to, creates a details fragment for the Notification it
 * was built with.
 */
package notification

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.ui.notification_details.NotificationDetailsFragment

/** The details of one of the courier's messages. */
class NotificationScreen(private val notification: Notification) : FragmentScreen {
    /**
     * A new fragment is made on each call; the factory argument is not consulted.
     */
    override fun createFragment(factory: FragmentFactory) = NotificationDetailsFragment.newInstance(notification)
}
