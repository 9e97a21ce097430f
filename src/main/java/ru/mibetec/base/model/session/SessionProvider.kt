/*
 * Reads go to memory first and fall back to preferences, filling memory on the way. Writes update
 * both under one lock.
 */
package ru.mibetec.base.model.session

import android.content.SharedPreferences

/**
 * Keeps the session in [preferences], so that it outlives the app's process, with [storage] as
 * its copy in memory.
 */
class SessionProvider(
    private val preferences: SharedPreferences,
    private val storage: SessionStorage,
) : SessionProviderContract {

    @Synchronized
    override fun getSession(): String? =
        storage.get() ?: preferences.getString(KEY, null)?.also { storage.set(it) }

    @Synchronized
    override fun saveSession(session: String) {
        // apply() writes to disk in the background, while the memory copy updated on the next line
        // already serves reads.
        preferences.edit().putString(KEY, session).apply()
        storage.set(session)
    }

    @Synchronized
    override fun clear() {
        preferences.edit().remove(KEY).apply()
        storage.set(null)
    }

    private companion object {
        const val KEY = "session"
    }
}
