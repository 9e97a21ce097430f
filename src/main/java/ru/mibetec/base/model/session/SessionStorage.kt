/*
 * Holds one volatile string, so a write is visible to the next read from any thread.
 */
package ru.mibetec.base.model.session

/**
 * The session as read in this run of the app, kept in memory in front of its saved copy.
 * `set(null)` forgets the memory copy only (the app does so when it starts its component), so
 * the next read goes to the saved session again.
 */
class SessionStorage {

    @Volatile
    private var session: String? = null

    fun get(): String? = session

    fun set(session: String?) {
        this.session = session
    }
}
