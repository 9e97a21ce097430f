/*
 * Describes a component that publishes the pending app update and limits how often an optional one
 * is offered. Callers check shouldPrompt before offering and call recordPrompt after. As a
 * LifecycleListener it is released through release.
 */
package com.zenberel.delivery.model.autoupdate

import com.zenberel.delivery.model.autoupdate.local.PendingUpdate
import core.LifecycleListener
import io.reactivex.Observable
import ru.mibetec.base.utils.Optional

/** Whether an update of the app is pending, and when the courier may be asked about it. */
interface AutoUpdateContract : LifecycleListener {

    /** The pending update, or an empty Optional when there is none. */
    fun observePendingUpdate(): Observable<Optional<PendingUpdate>>

    /** Whether an optional update may be offered now. */
    fun shouldPrompt(): Boolean

    /** Notes that an optional update was offered now. */
    fun recordPrompt()

    fun removeErrorListener()

    /**
     * Releasing only removes the error listener, so implementations need not override release.
     */
    override fun release() = removeErrorListener()
}
