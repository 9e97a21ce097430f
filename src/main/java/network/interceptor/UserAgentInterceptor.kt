/*
 * OkHttp interceptor that adds a User-Agent header with the provider's current value to every
 * request. addHeader appends to any existing value rather than replacing it.
 */
package network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import ru.mibetec.base.model.network.UserAgentProvider

class UserAgentInterceptor(
    private val agent: UserAgentProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
            .addHeader("User-Agent", agent.userAgent)
            .build()
        )
    }
}
