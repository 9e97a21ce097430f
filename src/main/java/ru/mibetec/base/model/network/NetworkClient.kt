/*
 * Builds the shared OkHttpClient once per instance, with 30-second timeouts and six interceptors
 * in a fixed order. Callers derive per-API clients from okHttpClient.
 */
package ru.mibetec.base.model.network

import com.google.gson.Gson
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.OkHttpClient
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import java.util.concurrent.TimeUnit

/**
 * The app's one HTTP client for the backend, with the [gson] its answers are read with. Each call
 * goes through, in this order: the global error handler (which may send it again), the User-Agent,
 * the api-key, the device id and the session headers (the session interceptor also saves a new
 * session the answer hands out), and last the balancer, which may move it to another host.
 */
class NetworkClient(
    val gson: Gson,
    globalErrorHandler: GlobalErrorHandler,
    userAgentInterceptor: UserAgentInterceptor,
    apiKeyInterceptor: ApiKeyInterceptor,
    deviceIdInterceptor: DeviceIdInterceptor,
    sessionInterceptor: SessionInterceptor,
    balancerInterceptor: BalancerInterceptor,
) {

    /**
     * OkHttp runs interceptors in the order they are added, so the error handler is outermost.
     * Each retry it makes passes again through the header interceptors and the balancer, and it
     * sees every answer only after the session interceptor has handled it.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .addInterceptor(globalErrorHandler)
        .addInterceptor(userAgentInterceptor)
        .addInterceptor(apiKeyInterceptor)
        .addInterceptor(deviceIdInterceptor)
        .addInterceptor(sessionInterceptor)
        .addInterceptor(balancerInterceptor)
        .build()

    private companion object {
        // Applies to connect, read and write separately, so one call, with its retries, can take
        // longer than 30 seconds in total.
        const val TIMEOUT_SECONDS = 30L
    }
}
