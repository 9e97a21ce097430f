/*
 * Starts a BackendServer on loopback, points NetworkClientBuilder's API setting at it through a
 * system property, and builds a NetworkClient with the app's interceptor chain around a
 * SessionProvider kept in the named preferences. It then signs the courier in with two POSTs
 * through that client: a verification-code request, and a login carrying the code the server
 * recorded for the phone. The init order matters. The property must hold the server's address
 * before any URL is built, and the courier must exist on the server before the code request.
 * Callers must call stop so the property does not outlive the server.
 */
package backend

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import balancer.BalancerRuleProvider
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage

/**
 * For provider tests: a backend stand-in on 127.0.0.1 with the network layer pointed at it, and the
 * courier [phone] signed in through it with the SMS code the server issued. [stop] ends both.
 */
class SignedInBackend(context: Context, val phone: String, preferencesName: String) {
    val server: BackendServer = BackendServer.start(apiKey = API_KEY)
    val preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    val session = SessionProvider(preferences, SessionStorage())
    val client: NetworkClient
    val network: NetworkClientBuilder

    init {
        // The property is JVM-wide. It stays set until stop clears it, so an instance that is
        // never stopped leaves every later client pointed at a dead port.
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val gson = Gson()
        client = NetworkClient(
            gson,
            GlobalErrorHandler(),
            UserAgentInterceptor(UserAgentProvider()),
            ApiKeyInterceptor(API_KEY),
            DeviceIdInterceptor(DeviceId(context)),
            SessionInterceptor(gson, session),
            BalancerInterceptor(BalancerRuleProvider()),
        )
        network = NetworkClientBuilder(client)
        // The courier is registered first so the code request below has someone to issue a code
        // for; lastSmsCode reads that code back for the login.
        server.addCourier(phone)
        post("request-verification-code", JsonObject().apply { addProperty("phone", phone) })
        post("login", JsonObject().apply {
            addProperty("phone", phone)
            // The !! throws a NullPointerException when the server recorded no code for this
            // phone, which is how a failed code request surfaces.
            addProperty("code", server.lastSmsCode(phone)!!)
            // The device id sent with the login is copied from the last request the server saw.
            // That is the code request just made through this client's DeviceIdInterceptor, so
            // both calls present one id.
            addProperty("unique_device_id", server.requests.last().headers["x-dv-device-id"])
        })
    }

    fun post(endpoint: String, body: JsonObject) {
        val request = Request.Builder()
            .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + endpoint)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // execute blocks until the reply arrives, and the response is closed unread. The outcome
        // is known only from the server's state afterwards, such as the SMS code it stored.
        client.okHttpClient.newCall(request).execute().close()
    }

    fun stop() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    private companion object {
        const val API_KEY = "test-key"
    }
}
