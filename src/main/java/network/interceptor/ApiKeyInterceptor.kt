/*
 * OkHttp interceptor that adds an api-key header carrying the fixed key to every request before
 * passing it on.
 */
package network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyInterceptor(
    private val apiKey: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
            .addHeader("api-key", apiKey)
            .build()
        )
    }
}
