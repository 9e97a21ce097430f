package dates

import org.joda.time.LocalDate

/** The forms in which dates go to the server. */
object DateFormats {
    /** [date] as the server reads a date requisite (2000-03-07). */
    fun format(date: LocalDate): String = date.toString("yyyy-MM-dd")
}
