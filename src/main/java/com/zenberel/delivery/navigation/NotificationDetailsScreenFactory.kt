/*
 * Adapts the shared LinkScreenFactory to the notification-details link contract by forwarding each
 * URL to createUrlScreen.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.notification_details.viewmodel.NotificationDetailsLinkScreenFactory
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen

class NotificationDetailsScreenFactory(
    private val linkScreenFactory: LinkScreenFactory,
) : NotificationDetailsLinkScreenFactory {
    override fun linkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }
}
