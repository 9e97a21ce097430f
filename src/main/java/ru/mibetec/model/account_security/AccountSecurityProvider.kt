package ru.mibetec.model.account_security

/** The courier's security (selfie) verification. */
interface AccountSecurityProvider {
    /** True while a verification the courier sent waits for its result. */
    fun isVerificationPending(): Boolean

    /** Loads the verification's current state from the backend. */
    fun refreshVerificationState()
}
