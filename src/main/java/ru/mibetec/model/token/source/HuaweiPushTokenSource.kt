/*
 * Returns the token cached by updateToken if there is one. Otherwise it calls
 * HmsInstanceId.getToken on the io scheduler and fails when the answer is empty.
 */
package ru.mibetec.model.token.source

import android.content.Context
import com.huawei.hms.aaid.HmsInstanceId
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.mibetec.model.token.local.PushToken

/**
 * The Huawei push token: the one HMS issued last, else the one HmsInstanceId gives for [appId].
 * HMS answers an empty token when it delivers it later through onNewToken.
 */
class HuaweiPushTokenSource(
    private val context: Context,
    private val appId: String
) : PushTokenSource {

    @Volatile
    private var latest: PushToken? = null

    /**
     * defer reads latest on each subscription, so a token cached after the Single was built is
     * still used and HMS is not asked again.
     */
    override fun fetchToken(): Single<PushToken> = Single.defer {
        latest?.let { return@defer Single.just(it) }
        Single.fromCallable {
            val token = HmsInstanceId.getInstance(context).getToken(appId, SCOPE)
            // An empty answer becomes an error. Once the later token is passed to updateToken, the
            // next fetchToken returns it from the cache.
            if (token.isNullOrEmpty()) throw IllegalStateException("no Huawei push token")
            PushToken(token, PushToken.Type.HUAWEI)
        }.subscribeOn(Schedulers.io()) // HmsInstanceId.getToken blocks
    }

    override fun updateToken(token: PushToken) {
        latest = token
    }

    private companion object {
        const val SCOPE = "HCM"
    }
}
