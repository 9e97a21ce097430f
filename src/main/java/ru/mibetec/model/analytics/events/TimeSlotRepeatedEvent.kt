/*
 * Analytics event for a repeated time slot, with its date, a type string and a number.
 */
package ru.mibetec.model.analytics.events

import org.joda.time.LocalDate
import ru.mibetec.model.analytics.AnalyticsParam

class TimeSlotRepeatedEvent(
    @AnalyticsParam("date") val date: LocalDate,
    @AnalyticsParam("type") val type: String,
    @AnalyticsParam("number") val number: Int
) : Event("time_slot_repeated")
