/*
 * Hides where the session token is kept behind get, save and clear.
 */
package ru.mibetec.base.model.session

/**
 * The courier's backend session: the token the backend handed out at login, sent as the
 * X-DV-Session header with every call. Null while signed out.
 */
interface SessionProviderContract {

    fun getSession(): String?

    fun saveSession(session: String)

    /** Signs out: forgets the session. */
    fun clear()
}
