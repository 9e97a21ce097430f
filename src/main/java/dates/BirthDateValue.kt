/*
 * getCalendar returns the same mutable Calendar that was passed in, not a copy.
 */
package dates

import java.util.Calendar

/** A birth date picked in the registration form, as the date picker gives it. */
class BirthDateValue(private val calendar: Calendar) {
    fun getCalendar(): Calendar = calendar
}
