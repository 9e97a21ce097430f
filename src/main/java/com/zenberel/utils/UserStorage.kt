/*
 * Hands out one SharedPreferences file, opened through the application context so every caller
 * gets the same file, and wipes it.
 */
package com.zenberel.utils

import android.content.Context
import android.content.SharedPreferences
import core.BaseApplication

/**
 * The data stored for the signed-in user (its preferences file). Cleared when the user's session
 * is reset or a session of another country is taken over.
 */
object UserStorage {

    const val PREFERENCES = "user_storage"

    @JvmStatic
    fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** Removes everything stored for the user; the change is written at once. */
    @JvmStatic
    fun clear() {
        // commit writes to disk on the calling thread before returning, unlike apply. Its Boolean
        // result is not checked.
        preferences(BaseApplication.instance()).edit().clear().commit()
    }
}
