/*
 * Serves the token cached by updateToken when there is one. Otherwise it asks FirebaseMessaging's
 * asynchronous token task and turns the task's result into a Single.
 */
package ru.mibetec.model.token.source

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Single
import ru.mibetec.model.token.local.PushToken

/** The Firebase push token: the one Firebase issued last, else the one FirebaseMessaging holds. */
class FirebasePushTokenSource : PushTokenSource {

    @Volatile
    private var latest: PushToken? = null

    /**
     * defer reads latest on each subscription, so a token cached after the Single was built is
     * still used.
     */
    override fun fetchToken(): Single<PushToken> = Single.defer {
        latest?.let { return@defer Single.just(it) }
        // A null or empty token fails the Single. tryOnError drops the error quietly if the
        // subscriber is already gone.
        Single.create<PushToken> { emitter ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    if (token.isNullOrEmpty()) emitter.tryOnError(IllegalStateException("no Firebase push token"))
                    else emitter.onSuccess(PushToken(token, PushToken.Type.FIREBASE))
                }
                .addOnFailureListener { emitter.tryOnError(it) }
        }
    }

    override fun updateToken(token: PushToken) {
        latest = token
    }
}
