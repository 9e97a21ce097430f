/*
 * Gives the list presenter its screens; the presenter always builds the filter screen for the
 * list's own date.
 */
package com.zenberel.delivery.ui.timeslots.list

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import org.joda.time.LocalDate

/** Where a day's slot list leads: a slot's details, the filter. */
interface TimeslotsListNavigator {
    fun timeslotDetailsScreen(arg: TimeslotDetailsArg): Screen

    fun timeslotsFilterScreen(date: LocalDate): Screen
}
