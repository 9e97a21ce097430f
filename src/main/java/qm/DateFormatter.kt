/*
 * A single shared Joda ISO formatter; the offset it prints is the DateTime's own zone.
 */
package qm

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/** Writes a time as the API takes it: ISO-8601 with the offset, e.g. 2024-03-07T14:00:00.000+03:00. */
object DateFormatter {
    /**
     * Joda formatters are immutable and thread-safe, so one instance serves every caller.
     */
    private val format = ISODateTimeFormat.dateTime()

    @JvmStatic
    fun format(dateTime: DateTime): String = format.print(dateTime)
}
