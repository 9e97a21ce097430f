/*
 * Logs each request and response, bodies included, through Log.write under the given tag by
 * delegating to OkHttp's HttpLoggingInterceptor.
 */
package network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import ru.mibetec.base.logging.Log

class HttpLogInterceptor(
    private val tag: String,
): Interceptor {

    private val loggingInterceptor = HttpLoggingInterceptor { Log.write(tag, it) }.apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    override fun intercept(chain: Interceptor.Chain): Response = loggingInterceptor.intercept(chain)

}
