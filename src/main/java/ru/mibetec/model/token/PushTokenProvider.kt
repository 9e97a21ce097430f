/*
 * Caches the current push token in a BehaviorSubject and exposes it as a deduplicated stream.
 * Construction queries the Firebase and Huawei sources at once, each limited to 10 seconds with
 * failures turned into an empty Optional, and caches the first present token. Updates are routed
 * to the source of their type, and pushTokenOrNothing waits a bounded time for the cached or next
 * token.
 */
package ru.mibetec.model.token

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import org.joda.time.Duration
import ru.mibetec.base.logging.Log
import ru.mibetec.base.utils.Optional
import ru.mibetec.base.utils.addToDisposeBag
import ru.mibetec.model.token.local.PushToken
import ru.mibetec.model.token.source.PushTokenSource

class PushTokenProvider(
    private val firebasePushTokenSource: PushTokenSource,
    private val huaweiPushTokenSource: PushTokenSource
) : PushTokenRepository {

    private val subject: BehaviorSubject<PushToken> = BehaviorSubject.create()
    /**
     * distinctUntilChanged drops a token equal to the one before it, and hide keeps callers from
     * casting the stream back to the subject.
     */
    private val tokens: Observable<PushToken> = subject.distinctUntilChanged().hide()

    // After subject is set up: a token that comes at once goes into it.
    init {
        queryPushToken()
            .subscribe({
                Log.d(LOG_TAG) { "push token received: $it" }
            }, {
                Log.e(it, LOG_TAG) { "cannot detect push token" }
            }).addToDisposeBag()
    }

    private fun queryFirebaseToken(): Single<Optional<PushToken>> {
        return firebasePushTokenSource.fetchToken()
            .map { token -> Optional(token) }
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { Optional(null) }
    }

    private fun queryHuaweiToken(): Single<Optional<PushToken>> {
        return huaweiPushTokenSource.fetchToken()
            .map { token -> Optional(token) }
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { Optional(null) }
    }

    // Takes the first non-empty token delivered by either source
    private fun queryPushToken(): Single<PushToken> {
        // If both sources yield empty, firstOrError fails with NoSuchElementException, init logs
        // it, and the subject stays empty until updatePushToken.
        return Single.merge(queryFirebaseToken(), queryHuaweiToken())
            .filter { token -> token.value != null }
            .map { it.value!! }
            .firstOrError()
            .doOnSuccess { subject.onNext(it) }
    }

    override fun updatePushToken(pushToken: PushToken) {
        when (pushToken.type) {
            PushToken.Type.FIREBASE -> firebasePushTokenSource.updateToken(pushToken)
            PushToken.Type.HUAWEI -> huaweiPushTokenSource.updateToken(pushToken)
        }

        val token = subject.value
        // A token of another type never replaces the cached one: with FIREBASE cached, a HUAWEI
        // update only reaches the Huawei source.
        if (token == null || token.type == pushToken.type) {
            subject.onNext(pushToken)
        }
    }

    override fun observeTokens(): Observable<PushToken> {
        return tokens
    }

    override fun pushTokenOrNothing(timeout: Duration): Single<Optional<PushToken>> {
        return observeTokens()
            .firstOrError()
            .timeout(timeout.millis, TimeUnit.MILLISECONDS)
            .map { Optional(it) }
            .onErrorReturnItem(Optional(null))
    }

    companion object {
        private const val LOG_TAG = "PushTokenProvider"
    }
}
