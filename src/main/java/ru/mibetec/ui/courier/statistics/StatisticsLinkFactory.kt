/*
 * Keeps the statistics screen independent of how a tapped link's screen is built.
 */
package ru.mibetec.ui.courier.statistics

import com.github.terrakok.cicerone.Screen

/** Makes the screen a link of the courier's statistics opens (navigation/StatisticsLinkScreenFactory). */
interface StatisticsLinkFactory {
    /**
     * Receives the string of the link the courier tapped.
     */
    fun createStatisticsLinkScreen(url: String): Screen
}
