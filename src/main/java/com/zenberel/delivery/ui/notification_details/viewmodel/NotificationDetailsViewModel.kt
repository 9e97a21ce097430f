/*
 * Holds a single notification as a state that never changes, and turns link taps into router
 * navigation through the injected screen factory.
 */
package com.zenberel.delivery.ui.notification_details.viewmodel

import com.borzodelivery.base.mvvm.ViewModel
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.messages.notifications.Notification

/** One message; a link in it opens its screen. */
class NotificationDetailsViewModel(
    private val notification: Notification,
    private val router: Router,
    private val screens: NotificationDetailsLinkScreenFactory,
) : ViewModel<Notification, Unit>() {

    override fun createInitialState(): Notification = notification

    /**
     * navigateTo pushes the link's screen on top, so back returns to the message.
     */
    fun onLinkClicked(url: String) = router.navigateTo(screens.linkScreen(url))
}
