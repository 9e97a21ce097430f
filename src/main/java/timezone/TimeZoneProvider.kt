/*
 * Returns Joda's default zone on each call; nothing is cached here.
 */
package timezone

import org.joda.time.DateTimeZone

/** The time zone the courier's lists group days in: the device's. */
class TimeZoneProvider {
    fun currentZone(): DateTimeZone = DateTimeZone.getDefault()
}
