/*
 * Both methods are open, so a subclass can return a fixed time.
 */
package time

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * The app's clock, injected wherever "now" is read so that it has one source.
 */
open class DateTimeProvider {
    open fun now(): DateTime = DateTime.now()

    open fun today(): LocalDate = LocalDate.now()
}
