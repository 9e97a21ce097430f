/*
 * One method with no arguments and no result, in which each holder drops its own state.
 */
package core

/** Something holding state for the signed-in session; released when the application tears the session down. */
interface LifecycleListener {
    fun release()
}
