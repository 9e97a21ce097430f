/*
 * Loads the courier's notifications when the list first attaches and exposes them as the list
 * state. A tap on a message pushes its details screen, and a tap on a link pushes the screen the
 * factory builds for that URL.
 */
package com.zenberel.delivery.ui.notifications.viewmodel

import com.borzodelivery.base.mvvm.ViewModel
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import io.reactivex.android.schedulers.AndroidSchedulers
import notification.NotificationScreen

/** The courier's messages, loaded anew when the list opens; a message opens its details, a link its screen. */
class NotificationsViewModel(
    private val notifications: NotificationsList,
    private val router: Router,
    private val screens: NotificationsLinkScreenFactory,
) : ViewModel<List<Notification>, Unit>() {

    /**
     * Empty until the first emission, which the fragment shows as the empty label.
     */
    override fun createInitialState(): List<Notification> = emptyList()

    override fun onFirstAttach() {
        // Emissions are observed on the main thread, and the subscription is held in disposables;
        // it is made before update() so a list published by the update already has a listener.
        disposables.add(notifications.observeNotifications().observeOn(AndroidSchedulers.mainThread()).subscribe { setState { it } })
        notifications.update()
    }

    /**
     * Pushes NotificationScreen for the tapped message, so back returns to the list.
     */
    fun onNotificationClicked(notification: Notification) = router.navigateTo(NotificationScreen(notification))

    fun onLinkClicked(url: String) = router.navigateTo(screens.linkScreen(url))
}
