/*
 * Each task hands over its work as an RxJava Completable, which ends either in completion or in an
 * error.
 */
package core

import io.reactivex.Completable

/** A job the application runs at start-up, together with the others. */
interface StartupTask {
    fun run(): Completable
}
