/*
 * Turns a Retrofit interface and an ApiType into a service. It picks the shared OkHttp client, or
 * a copy with a named log, and resolves the base address through baseUrlOf unless one is given.
 * Then it registers the call adapters and the Gson converter in a fixed order.
 */
package ru.mibetec.base.model.network

import config.AppBuildConfig
import network.interceptor.HttpLogInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.reflect.KClass

/**
 * Builds the app's Retrofit services of the backend's API over the one [NetworkClient]: Gson for
 * the bodies, RxJava 2 for the calls (failures as ApiException, see [ApiCallAdapterFactory]),
 * and, when [AppBuildConfig.isLoggingEnabled], an HTTP log tagged with the API's name.
 *
 * The base address: when the Java system property [API_URL_PROPERTY] (`delivery.api.url`) is
 * set, e.g. `-Ddelivery.api.url=http://127.0.0.1:8080/`, every API type goes to that address
 * (the tests and the start command point it at the backend's stand-in server); otherwise to
 * `https://<AppBuildConfig.mainDomain>/` (`regionalDomain` for a regional [ApiType]). The API
 * type's [ApiType.path] follows. An explicit baseUrl (the number-masking service's) is used
 * as it is.
 */
class NetworkClientBuilder(val networkClient: NetworkClient) {

    /** A service of [api] for the courier API ([ApiType.NEW_2_x]); [name] tags its log. */
    fun <T : Any> createApi(api: KClass<T>, name: String): T = createApi(api.java, ApiType.NEW_2_x, name)

    /**
     * A service of [api] for [apiType]; [name] tags its log; [baseUrl], when given, replaces the
     * address of the type.
     */
    @JvmOverloads
    fun <T> createApi(api: Class<T>, apiType: ApiType, name: String, baseUrl: String? = null): T {
        // newBuilder copies the shared client's settings and shares its connection pool and
        // dispatcher. The shared client itself is left unchanged.
        var client = networkClient.okHttpClient
        if (AppBuildConfig.isLoggingEnabled) {
            // Appended after the balancer, the log is innermost: it sees the final host and logs
            // each retry of the global error handler as a separate exchange.
            client = client.newBuilder().addInterceptor(HttpLogInterceptor(name)).build()
        }
        // Retrofit asks call adapter factories in the order they were added, so
        // ApiCallAdapterFactory gets the first choice before the plain RxJava 2 adapter.
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: baseUrlOf(apiType))
            .client(client)
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(networkClient.gson))
            .build()
            .create(api)
    }

    companion object {
        /** The Java system property that, when set, gives the backend's base address. */
        const val API_URL_PROPERTY = "delivery.api.url"

        /** Where the calls of [apiType] go (see the class's KDoc). */
        @JvmStatic
        fun baseUrlOf(apiType: ApiType): String {
            // Throws IllegalArgumentException, so a TEL_SPIEL service built without a baseUrl
            // fails at creation.
            require(apiType != ApiType.TEL_SPIEL) { "The address of $apiType comes from the app config" }
            val setting = System.getProperty(API_URL_PROPERTY)
            val root = if (!setting.isNullOrBlank()) {
                setting.trimEnd('/') + "/"
            } else {
                val domain = if (apiType.isRegional) AppBuildConfig.regionalDomain else AppBuildConfig.mainDomain
                "https://$domain/"
            }
            return root + apiType.path
        }
    }
}
