package ru.mibetec.base.formatter.datetime

/** The date and time formats the app shows, each as a pattern in the current locale. */
enum class DateTimeFormat(val pattern: String) {
    /** 7 */
    DAY_OF_MONTH_SHORTEST("d"),
    /** 14:05 */
    TIME("HH:mm"),
    /** 07.03 */
    DATE_SHORT("dd.MM"),
    /** 7 Mar 2024 */
    DATE_MEDIUM("d MMM yyyy"),
    /** 7 Mar, 14:05 */
    DATE_TIME_MEDIUM("d MMM, HH:mm"),
    /** 7 March 2024, 14:05 */
    DATE_TIME_LONG("d MMMM yyyy, HH:mm"),
    /** Thursday */
    WEEK_DAY("EEEE"),
    /** Thu */
    WEEK_DAY_SHORT("EE"),
    /** March */
    MONTH_NOMINATIVE("MMMM"),
    /** Mar */
    MONTH_SHORT("MMM"),
    /** The time alone for today, the day and month for this year, the full date otherwise. */
    DATE_SMART("d MMM yyyy, HH:mm")
}

/** How a duration is written: SHORT as a countdown (4:05, 1:02:03), MEDIUM in words (2 hours and 30 minutes). */
enum class DurationFormat { SHORT, MEDIUM }

/** How an interval is written: SHORT as times (14:00–18:00), FULL with the start's date (7 Mar, 14:00–18:00). */
enum class IntervalFormat { SHORT, FULL }
