package coordinator

/** What the restore-session screen reports once it knows whether an older install left a session. */
interface AppCoordinator {
    /** The legacy session is applied: the courier is signed in. */
    fun onLegacyUserRestored()

    /** No legacy session to restore (or the courier chose to go on without it). */
    fun onLegacyUserUnavailable()
}
