/*
 * Throttles an action through a timestamp in SharedPreferences. markPerformed stores the current
 * time, and isAllowed compares the time elapsed since then with intervalMillis.
 */
package com.zenberel.utils

import android.content.Context

/**
 * Lets an action be performed at most once per [intervalMillis]: [isAllowed] tells whether that
 * long has passed since [markPerformed]. The time is kept in the app's preferences, so leaving the
 * screen does not reset it.
 */
class ActionLimiter(context: Context, private val intervalMillis: Long) {

    private val preferences = context.getSharedPreferences("action_limiter", Context.MODE_PRIVATE)
    /**
     * The key is the context's class name, so limiters built from the same context class share one
     * timestamp, whatever their intervals.
     */
    private val key = context.javaClass.name

    /**
     * With nothing stored the time read is 0, so the first check passes. With 60000 and a mark
     * 30000 ms ago it fails.
     */
    fun isAllowed(): Boolean = System.currentTimeMillis() - preferences.getLong(key, 0L) >= intervalMillis

    fun markPerformed() {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply()
    }
}
