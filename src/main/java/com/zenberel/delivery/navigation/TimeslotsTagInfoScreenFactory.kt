/*
 * Opens tag info from the timeslot filter as a new TimeslotsTagInfoScreen for the given day.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.timeslots.filter.TimeslotsFilterScreenFactory
import com.zenberel.delivery.ui.timeslots.taginfo.TimeslotsTagInfoScreen
import org.joda.time.LocalDate

class TimeslotsTagInfoScreenFactory : TimeslotsFilterScreenFactory {
    override fun tagInfoScreen(day: LocalDate) = TimeslotsTagInfoScreen(day)
}
