package com.zenberel.delivery.navigation

import links.Analytics2
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.courier.statistics.StatisticsLinkFactory

class StatisticsLinkScreenFactory(
    private val linkScreenFactory: Analytics2
) : StatisticsLinkFactory {

    /**
     * Delegates to the injected Analytics2 so statistics URLs are routed like any other link.
     */
    override fun createStatisticsLinkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }
}
