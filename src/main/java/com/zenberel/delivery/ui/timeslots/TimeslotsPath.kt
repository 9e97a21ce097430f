/*
 * Turns an app link into a place in the time slots tab and back again. An unreadable or unknown
 * link falls back to Root, so opening a link never fails.
 */
package com.zenberel.delivery.ui.timeslots

import com.zenberel.delivery.ui.main.appLinkSegments
import java.io.Serializable
import org.joda.time.LocalDate

/** A place inside the time slots tab, read from an app link (".../timeslots/…"). */
sealed class TimeslotsPath : Serializable {
    object Root : TimeslotsPath()
    data class DaySchedule(val day: LocalDate) : TimeslotsPath()
    data class TimeslotDetails(val timeSlotId: Long) : TimeslotsPath()
    data class ContractDetails(val contractId: Long) : TimeslotsPath()

    /** The link's path of this place, as [fromLink] reads it back. */
    val link: String
        get() = "/timeslots" + when (this) {
            // Root gives just "/timeslots"; the others append a kind and a value, so DaySchedule
            // of 1 May 2024 gives "/timeslots/day/2024-05-01".
            Root -> ""
            is DaySchedule -> "/day/$day"
            is TimeslotDetails -> "/timeslot/$timeSlotId"
            is ContractDetails -> "/contract/$contractId"
        }

    companion object {
        /** timeslots/day/2024-05-01, timeslots/timeslot/{id}, timeslots/contract/{id}; else Root. */
        @JvmStatic
        fun fromLink(link: String?): TimeslotsPath {
            // Keeps only what follows the first "timeslots" segment; a link without that segment
            // leaves the list empty and gives Root.
            val segments = appLinkSegments(link).dropWhile { it != "timeslots" }.drop(1)
            val value = segments.getOrNull(1) ?: return Root
            // A kind with no value after it gives Root at the line above. "timeslot/abc" also
            // gives Root, because toLongOrNull returns null, and runCatching catches an
            // unparseable date the same way.
            return when (segments[0]) {
                "day" -> runCatching { DaySchedule(LocalDate.parse(value)) }.getOrDefault(Root)
                "timeslot" -> value.toLongOrNull()?.let(::TimeslotDetails) ?: Root
                "contract" -> value.toLongOrNull()?.let(::ContractDetails) ?: Root
                else -> Root
            }
        }
    }
}
