/*
 * Builds the screen that explains the tags; the filter presenter opens it when its title is
 * tapped.
 */
package com.zenberel.delivery.ui.timeslots.filter

import com.github.terrakok.cicerone.Screen
import org.joda.time.LocalDate

/** Where the filter leads: what the tags of the day's slots mean. */
interface TimeslotsFilterScreenFactory {
    fun tagInfoScreen(day: LocalDate): Screen
}
