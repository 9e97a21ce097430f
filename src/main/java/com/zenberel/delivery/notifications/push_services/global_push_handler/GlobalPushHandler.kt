/*
 * Keeps the screens' push callbacks and asks each of them about every push. The result is
 * THROW_AWAY if any callback returned it, and NO_ACTION otherwise, including when no callback is
 * registered.
 */
package com.zenberel.delivery.notifications.push_services.global_push_handler

import com.zenberel.delivery.notifications.push_services.local.PushNotification
import java.util.concurrent.CopyOnWriteArrayList

class GlobalPushHandler : GlobalPushHandlerContract {

    /**
     * Copy-on-write, so a callback may add or remove callbacks while processPush is looping; the
     * loop sees the list as it was when it began.
     */
    private val callbacks = CopyOnWriteArrayList<GlobalPushHandlerContract.Callback>()

    override fun addCallback(callback: GlobalPushHandlerContract.Callback) {
        // Adding the same callback twice keeps one entry, so a single removeCallback takes it out.
        callbacks.addIfAbsent(callback)
    }

    override fun removeCallback(callback: GlobalPushHandlerContract.Callback) {
        callbacks.remove(callback)
    }

    override fun processPush(pushNotification: PushNotification): GlobalPushHandlerContract.Action {
        // Every callback sees the push, even after one has thrown it away.
        var action = GlobalPushHandlerContract.Action.NO_ACTION
        for (callback in callbacks) {
            // Example: callbacks returning NO_ACTION, THROW_AWAY and NO_ACTION are all called, and
            // the result is THROW_AWAY.
            if (callback.onPushNotificationReceived(pushNotification) == GlobalPushHandlerContract.Action.THROW_AWAY) {
                action = GlobalPushHandlerContract.Action.THROW_AWAY
            }
        }
        return action
    }
}
