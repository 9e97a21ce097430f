/*
 * Creates the screens reachable from the calendar of days; TimeslotsCalendarPresenter asks only
 * for timeslotsListScreen, passing the tapped day's date.
 */
package com.zenberel.delivery.ui.timeslots.calendar

import com.github.terrakok.cicerone.Screen
import org.joda.time.LocalDate

/** Where the days' screen leads: the courier's contracts, a day's slots, topping up the balance, a web page. */
interface CalendarScreenFactory {
    fun timeslotsCalendarScreen(): Screen

    fun timeslotsListScreen(date: LocalDate): Screen

    fun topUpScreen(): Screen

    fun webViewScreen(url: String, title: String, errorMessage: String): Screen
}
