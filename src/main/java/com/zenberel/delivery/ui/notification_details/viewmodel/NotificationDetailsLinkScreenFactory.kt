/*
 * Maps a URL tapped in a message to the navigation screen that the details view model opens.
 */
package com.zenberel.delivery.ui.notification_details.viewmodel

import com.github.terrakok.cicerone.Screen

/** What a link in the message opens (navigation/NotificationDetailsScreenFactory). */
interface NotificationDetailsLinkScreenFactory {
    fun linkScreen(url: String): Screen
}
