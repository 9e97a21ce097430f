/*
 * Pairs each calendar day state with the ARGB background colour int it is drawn with and whether a
 * tap on it is handled.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking.calendar

/** How the repeat-booking calendar shows a day. */
enum class DayState(val background: Int, val isClickable: Boolean) {
    BASE_DAY(0xFF1565C0.toInt(), false),
    SELECTED(0xFF2E7D32.toInt(), true),
    AVAILABLE(0xFFC8E6C9.toInt(), true),
    UNAVAILABLE(0xFFEEEEEE.toInt(), false),
}
