package com.zenberel.delivery.navigation

import announcements.AnnouncementFlowScreenFactory
import links.Analytics2
import router.RouterCommand
import ru.mibetec.ui.announcement.announcement.AnnouncementScreen

class AnnouncementScreenFactory(
    private val linkScreenFactory: Analytics2,
) : AnnouncementFlowScreenFactory {
    /**
     * Link handling is delegated. The details screen below takes no arguments.
     */
    override fun linkScreen(url: String): RouterCommand {
        return linkScreenFactory.linkScreen(url)
    }

    override fun announcementDetailsScreen(): RouterCommand {
        return AnnouncementScreen()
    }
}
