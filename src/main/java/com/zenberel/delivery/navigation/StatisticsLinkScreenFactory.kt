package com.zenberel.delivery.navigation

import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.courier.statistics.StatisticsLinkFactory

class StatisticsLinkScreenFactory(
    private val linkScreenFactory: LinkScreenFactory
) : StatisticsLinkFactory {

    /**
     * Delegates to the injected LinkScreenFactory so statistics URLs are routed like any other link.
     */
    override fun createStatisticsLinkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }
}
