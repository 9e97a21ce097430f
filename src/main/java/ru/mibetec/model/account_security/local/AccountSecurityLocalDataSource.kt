/*
 * Declares storage for security-selfie sign-in sessions: insert one, delete all, or read all.
 */
package ru.mibetec.model.account_security.local

/** The stored security-selfie sign-ins (AccountSecuritySessionDao). */
interface AccountSecurityLocalDataSource {
    fun insert(data: AccountSecuritySessionData)

    fun deleteAll()

    fun getAll(): List<AccountSecuritySessionData>
}
