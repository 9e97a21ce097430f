/*
 * Resolves announcement-flow destinations. External URLs are delegated to the injected
 * LinkScreenFactory, and the details step is a new AnnouncementScreen with no arguments.
 */
package com.zenberel.delivery.navigation

import announcements.AnnouncementFlowScreenFactory
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.announcement.announcement.AnnouncementScreen

class AnnouncementScreenFactory(
    private val linkScreenFactory: LinkScreenFactory,
) : AnnouncementFlowScreenFactory {
    override fun linkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }

    override fun announcementDetailsScreen(): Screen {
        return AnnouncementScreen()
    }
}
