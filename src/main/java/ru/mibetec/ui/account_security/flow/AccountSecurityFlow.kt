/*
 * Turns the selfie-review push into an Observable event by registering a push-handler callback for
 * as long as a subscriber stays.
 */
package ru.mibetec.ui.account_security.flow

import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import com.zenberel.delivery.notifications.push_services.local.NotificationType
import io.reactivex.Observable

/**
 * While the security-selfie flow is open, the push that its review is over goes to the flow
 * ([observeVerificationComplete]) in place of a notification.
 */
class AccountSecurityFlow(private val pushHandler: GlobalPushHandlerContract) {

    fun observeVerificationComplete(): Observable<Unit> = Observable.create { emitter ->
        val callback = GlobalPushHandlerContract.Callback { push ->
            if (push.type == NotificationType.SECURITY_SELFIE_VERIFICATION_COMPLETE) {
                emitter.onNext(Unit)
                // The matching push is thrown away after it is emitted; every other push gets
                // NO_ACTION and goes on as usual.
                GlobalPushHandlerContract.Action.THROW_AWAY
            } else {
                GlobalPushHandlerContract.Action.NO_ACTION
            }
        }
        pushHandler.addCallback(callback)
        // Disposing unregisters the callback, so after that the push is no longer caught here.
        // Each subscription adds its own callback.
        emitter.setCancellable { pushHandler.removeCallback(callback) }
    }
}
