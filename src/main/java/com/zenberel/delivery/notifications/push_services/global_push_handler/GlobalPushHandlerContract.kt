/*
 * Declares the hook that lets screens intercept pushes: callbacks register, each push is offered
 * to them, and their answers decide whether the default handling runs.
 */
package com.zenberel.delivery.notifications.push_services.global_push_handler

import com.zenberel.delivery.notifications.push_services.local.PushNotification

/**
 * Lets open screens see each push before the default handling and decide whether it goes on.
 */
interface GlobalPushHandlerContract {

    enum class Action {
        /** The push goes on to the default handling. */
        NO_ACTION,
        /** The push was handled by a subscriber; the default handling is skipped. */
        THROW_AWAY
    }

    /**
     * A fun interface, so a lambda can be passed; keep the same instance to remove it later, since
     * removal matches that object.
     */
    fun interface Callback {
        fun onPushNotificationReceived(pushNotification: PushNotification): Action
    }

    fun addCallback(callback: Callback)

    fun removeCallback(callback: Callback)

    /** Asks every callback; THROW_AWAY from any of them wins. */
    fun processPush(pushNotification: PushNotification): Action
}
