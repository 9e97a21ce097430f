package com.zenberel.delivery.navigation

import announcements.AnnouncementFlowScreenFactory
import links.Analytics2
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.announcement.announcement.AnnouncementScreen

class AnnouncementScreenFactory(
    private val linkScreenFactory: Analytics2,
) : AnnouncementFlowScreenFactory {
    /**
     * Link handling is delegated. The details screen below takes no arguments.
     */
    override fun linkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }

    override fun announcementDetailsScreen(): Screen {
        return AnnouncementScreen()
    }
}
