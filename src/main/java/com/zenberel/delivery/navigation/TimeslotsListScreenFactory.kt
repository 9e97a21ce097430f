/*
 * Gives the timeslot list its two exits: the details of a chosen slot and the filter for a date.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsScreen
import com.zenberel.delivery.ui.timeslots.filter.TimeslotsFilterScreen
import org.joda.time.LocalDate

class TimeslotsListScreenFactory : com.zenberel.delivery.ui.timeslots.list.TimeslotsListNavigator {
    /**
     * The expression body lets the return type be inferred as TimeslotDetailsScreen.
     */
    override fun timeslotDetailsScreen(arg: TimeslotDetailsArg) = TimeslotDetailsScreen(arg)

    override fun timeslotsFilterScreen(date: LocalDate): TimeslotsFilterScreen {
        return TimeslotsFilterScreen(date)
    }
}
