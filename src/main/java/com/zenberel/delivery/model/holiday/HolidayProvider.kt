/*
 * Stores the holiday bounds as epoch milliseconds in shared preferences and works out the state
 * from them and the injected clock on each call, so no state is cached here. setHoliday writes or
 * removes both keys together, and getHolidayState and getTimeUntilHoliday only read them.
 * saveHolidayState writes a separate key that nothing here reads back.
 */
package com.zenberel.delivery.model.holiday

import android.content.SharedPreferences
import org.joda.time.DateTime
import org.joda.time.Duration
import time.DateTimeProvider

/**
 * The courier's holiday: a period of days off from [start] to [end], kept in [preferences]. The
 * state is computed from the clock on each call; [saveHolidayState] records the last state the app
 * has seen, which the application does on every move to the background and
 * [HolidayWatchdogWorker] does when the holiday begins while the app stays in the background.
 */
class HolidayProvider(
    private val preferences: SharedPreferences,
    private val clock: DateTimeProvider,
) {

    /** Sets the courier's holiday period, or clears it with null. */
    fun setHoliday(start: DateTime?, end: DateTime?) {
        val editor = preferences.edit()
        // If either bound is missing, both keys are cleared, so a half-set period is never
        // written.
        if (start == null || end == null) {
            editor.remove(KEY_START).remove(KEY_END)
        } else {
            editor.putLong(KEY_START, start.millis).putLong(KEY_END, end.millis)
        }
        // apply writes to disk in the background, but reads from the same preferences see the new
        // values at once.
        editor.apply()
    }

    /**
     * contains is checked first, so a missing key gives null rather than the default 0, which
     * would be the epoch.
     */
    private fun start(): DateTime? =
        if (preferences.contains(KEY_START)) DateTime(preferences.getLong(KEY_START, 0)) else null

    private fun end(): DateTime? =
        if (preferences.contains(KEY_END)) DateTime(preferences.getLong(KEY_END, 0)) else null

    fun getHolidayState(): HolidayState {
        val start = start() ?: return HolidayState.NONE
        val end = end() ?: return HolidayState.NONE
        val now = clock.now()
        // The start is inclusive and the end exclusive: now equal to start is ACTIVE, and now
        // equal to end is NONE. A period whose end comes before its start goes straight from
        // UPCOMING to NONE.
        return when {
            now.isBefore(start) -> HolidayState.UPCOMING
            now.isBefore(end) -> HolidayState.ACTIVE
            else -> HolidayState.NONE
        }
    }

    fun saveHolidayState(state: HolidayState) {
        preferences.edit().putString(KEY_SAVED_STATE, state.name).apply()
    }

    /** The time left until the holiday starts; null when none is set or it has already started. */
    fun getTimeUntilHoliday(): Duration? {
        val start = start() ?: return null
        val now = clock.now()
        return if (now.isBefore(start)) Duration(now, start) else null
    }

    companion object {
        private const val KEY_START = "holiday_start"
        private const val KEY_END = "holiday_end"
        private const val KEY_SAVED_STATE = "holiday_saved_state"
    }
}
