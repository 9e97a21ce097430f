/*
 * OkHttp interceptor that sets X-DV-Device-Id on every request to the id that DeviceId reports.
 * Any earlier value is removed first, so only one such header is sent.
 */
package network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import ru.mibetec.base.model.device_id.DeviceId

class DeviceIdInterceptor(
    private val deviceIdProviderContract: DeviceId
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
            .removeHeader("X-DV-Device-Id")
            .addHeader("X-DV-Device-Id", deviceIdProviderContract.deviceId)
            .build()
        )
    }
}
