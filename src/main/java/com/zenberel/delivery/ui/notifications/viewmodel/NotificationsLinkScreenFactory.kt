/*
 * Maps a URL tapped in a list row to the navigation screen that the list view model opens.
 */
package com.zenberel.delivery.ui.notifications.viewmodel

import com.github.terrakok.cicerone.Screen

/** What a link in a message of the list opens (navigation/NotificationsScreenFactory). */
interface NotificationsLinkScreenFactory {
    fun linkScreen(url: String): Screen
}
