/*
 * Sends the stored session token as X-DV-Session with each request. When a response signals a
 * refreshed session, it stores the new token so that later requests carry it.
 */
package network.interceptor

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response
import ru.mibetec.base.model.network.getSessionUpdate
import ru.mibetec.base.model.network.isSessionRefreshed
import ru.mibetec.base.model.session.SessionProviderContract

class SessionInterceptor(
    private val gson: Gson,
    private val sessionProviderContract: SessionProviderContract,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = sessionProviderContract.getSession()
        // With no stored token, the request goes out with no session header.
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request()
                .newBuilder()
                .run {
                    addHeader("X-DV-Session", token)
                    build()
                }
        }
        val response = chain.proceed(request)
        if (response.isSessionRefreshed()) {
            val updatedSession = response
                .getSessionUpdate(gson = gson)
                .token
            // A missing or blank token in the update leaves the stored session untouched. The
            // response is returned unchanged either way.
            if (!updatedSession.isNullOrBlank()) {
                sessionProviderContract.saveSession(updatedSession)
            }
        }
        return response
    }
}
