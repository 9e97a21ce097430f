/*
 * Identifies which statistics period to fetch: a length plus either the latest period or a picked
 * first day.
 */
package ru.mibetec.model.courier.statistics.local

import org.joda.time.LocalDate

/** A period of the courier's statistics: its [length], and which period of that length ([anchor]). */
data class CourierStatisticsPeriod(val length: Length, val anchor: Anchor) {

    /** [serverCode] is the value the backend takes. */
    enum class Length(val serverCode: String) { DAY("day"), WEEK("week"), MONTH("month") }

    /** The latest period, or the one the courier picked by its first day. */
    sealed class Anchor {
        abstract val date: LocalDate?

        object Latest : Anchor() {
            // With no date, the request carries no date parameter, so the backend picks the latest
            // period.
            override val date: LocalDate? get() = null
        }

        data class Picked(override val date: LocalDate) : Anchor()
    }
}
