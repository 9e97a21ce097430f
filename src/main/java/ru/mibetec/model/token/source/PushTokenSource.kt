package ru.mibetec.model.token.source

import io.reactivex.Single
import ru.mibetec.model.token.local.PushToken

/** One push service's token. */
interface PushTokenSource {

    /** The token the service holds now; an error when it has none. */
    fun fetchToken(): Single<PushToken>

    /** The service issued [token] (onNewToken). */
    fun updateToken(token: PushToken)
}
