/*
 * Lets the repeat-booking presenter build a date's slot-list screen without knowing the screen's
 * class.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking

import com.github.terrakok.cicerone.Screen
import org.joda.time.LocalDate

/** Where booking again leads: back to the day's slots. */
interface RepeatBookingScreenFactory {
    fun timeslotsListScreen(date: LocalDate): Screen
}
