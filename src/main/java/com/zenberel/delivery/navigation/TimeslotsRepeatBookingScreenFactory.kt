/*
 * Lets repeat booking return to a date's timeslot list by building a new TimeslotsListScreen for
 * that date.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.timeslots.list.TimeslotsListScreen
import com.zenberel.delivery.ui.timeslots.repeat_booking.RepeatBookingScreenFactory
import org.joda.time.LocalDate

class TimeslotsRepeatBookingScreenFactory : RepeatBookingScreenFactory {
    override fun timeslotsListScreen(date: LocalDate): TimeslotsListScreen {
        return TimeslotsListScreen(date)
    }
}
