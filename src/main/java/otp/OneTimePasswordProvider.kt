/*
 * Keeps the latest one-time password in a BehaviorProcessor, so a screen that subscribes late
 * still gets it. clear() overwrites the held value with a private mark, and subscribers tell the
 * two apart by type.
 */
package otp

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * The one-time passwords that reach the device while a phone is verified: [events] replays the
 * last one to a new subscriber until [clear] marks it used.
 */
class OneTimePasswordProvider {

    /** Stands in the stream for "no password waiting". */
    private object Cleared

    /**
     * It is typed Any so that the Cleared mark can travel in the same stream as the password
     * events.
     */
    private val events = BehaviorProcessor.create<Any>()

    /** [OneTimePasswordEvent]s, mixed with the marks [clear] leaves. */
    fun events(): Flowable<Any> = events.hide()

    /** The last password was used: a later subscriber does not get it again. */
    fun clear() {
        events.onNext(Cleared)
    }
}
