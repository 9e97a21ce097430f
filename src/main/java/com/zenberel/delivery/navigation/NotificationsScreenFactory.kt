/*
 * Lets the notifications list open links by forwarding each URL unchanged to the injected
 * LinkScreenFactory's createUrlScreen.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.notifications.viewmodel.NotificationsLinkScreenFactory
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen

class NotificationsScreenFactory(
    private val linkScreenFactory: LinkScreenFactory,
) : NotificationsLinkScreenFactory {
    override fun linkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }
}
