package ru.mibetec.model.token

import io.reactivex.Observable
import io.reactivex.Single
import org.joda.time.Duration
import ru.mibetec.base.utils.Optional
import ru.mibetec.model.token.local.PushToken

/** The device's push token, from Firebase or Huawei push, whichever the device has. */
interface PushTokenRepository {

    /** A new token from a push service (onNewToken). */
    fun updatePushToken(pushToken: PushToken)

    /** The current token and each new one. */
    fun observeTokens(): Observable<PushToken>

    /** The current token, or the first one within [timeout]; empty when none comes. */
    fun pushTokenOrNothing(timeout: Duration): Single<Optional<PushToken>>
}
