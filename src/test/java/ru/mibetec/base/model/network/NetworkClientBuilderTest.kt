/*
 * Runs the app's NetworkClient against a local BackendServer and checks sign-in, a
 * session-protected call and error mapping end to end. setUp points the base URL property at the
 * server, then builds the client from the same interceptors the app uses and a VehicleApi on top
 * of it. tearDown stops the server and clears the property. Some endpoints are reached through
 * post(), which sends raw JSON on the client's OkHttpClient, so those calls pass through the same
 * interceptors as the Retrofit ones.
 */
package ru.mibetec.base.model.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.network.error.ApiParameterErrorCode
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import vehicle.AddVehicleReq
import vehicle.VehicleApi

@RunWith(RobolectricTestRunner::class)
class NetworkClientBuilderTest {

    private val phone = "905550000001"
    private lateinit var server: BackendServer
    private lateinit var client: NetworkClient
    private lateinit var session: SessionProvider
    private lateinit var vehicleApi: VehicleApi

    @Before
    fun setUp() {
        server = BackendServer.start(apiKey = "test-key")
        // Set before createApi at the end of setUp, so the API is built against the local server.
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        // A private preferences file keeps this test's session apart from other stores.
        val preferences = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("network-test", Context.MODE_PRIVATE)
        session = SessionProvider(preferences, SessionStorage())
        val gson = Gson()
        client = NetworkClient(
            gson,
            GlobalErrorHandler(),
            UserAgentInterceptor(UserAgentProvider()),
            ApiKeyInterceptor("test-key"),
            DeviceIdInterceptor(DeviceId(ApplicationProvider.getApplicationContext())),
            SessionInterceptor(gson, session),
            BalancerInterceptor(BalancerRuleProvider()),
        )
        vehicleApi = NetworkClientBuilder(client).createApi(VehicleApi::class, "VehicleApi")
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared so that later tests do not inherit this server's URL.
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    /** A call the courier API has no Retrofit interface for in the tree yet, sent through the app's client. */
    private fun post(endpoint: String, body: JsonObject): JsonObject {
        val request = Request.Builder()
            .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + endpoint)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // use closes the response after its body is read, and a body that is not a JSON object
        // fails the test.
        return client.okHttpClient.newCall(request).execute().use { JsonParser().parse(it.body!!.string()).asJsonObject }
    }

    /**
     * Requests a code, reads it back from the server and logs in with it, then returns the login
     * answer as parsed JSON.
     */
    private fun signIn(): JsonObject {
        post("request-verification-code", JsonObject().apply { addProperty("phone", phone) })
        // The server records the code it would have sent, so no SMS is needed, and !! fails the
        // test if no code was requested.
        val code = server.lastSmsCode(phone)!!
        return post("login", JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", code)
            // Reuses the device id that the client's interceptor sent with the code request, so
            // both requests name the same device.
            addProperty("unique_device_id", server.requests.last().headers["x-dv-device-id"])
        })
    }

    /**
     * Only the plate varies between calls, and an empty plate is what produces the
     * required-parameter error in the second test.
     */
    private fun vehicle(plate: String) = AddVehicleReq("Kangoo", "3", "800", plate, "34", "white", "3", null)

    @Test
    fun signsInWithTheSmsCodeThenTheProfileShowsWhatTheTreesApiAdded() {
        server.addCourier(phone, name = "Ayse")

        val login = signIn()

        assertEquals("Ayse", login.getAsJsonObject("courier").get("user_name").asString)
        // Login went through the raw OkHttpClient, so a stored token shows that the client itself
        // kept the session from the answer.
        val token = session.getSession()
        assertNotNull(token)
        assertTrue(server.isSignedIn(phone, token!!))

        vehicleApi.add(vehicle("34 ABC 123")).blockingAwait()
        // Four is the number of vehicle types the test server answers with.
        assertEquals(4, vehicleApi.queryVehicleTypes().blockingGet().vehicleTypes!!.size)

        val profile = client.okHttpClient.newCall(
            Request.Builder().url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + "courier-profile").build()
        ).execute().use { JsonParser().parse(it.body!!.string()).asJsonObject }
        val vehicles = profile.getAsJsonObject("courier").getAsJsonArray("vehicles")
        assertEquals("34 ABC 123", vehicles[0].asJsonObject.get("registration_plate").asString)
        // Every request the server saw, whether raw or through Retrofit, carried the key and a
        // device id.
        assertTrue(server.requests.all { it.headers["api-key"] == "test-key" && !it.headers["x-dv-device-id"].isNullOrBlank() })
    }

    @Test
    fun errorAnswersBecomeApiExceptionsWithTheirCodes() {
        server.addCourier(phone)

        // There is no sign-in yet, so the server refuses with NOT_LOGGED_IN, and the cast fails
        // the test if another kind of exception came back.
        val signedOut = runCatching { vehicleApi.add(vehicle("34 ABC 123")).blockingAwait() }.exceptionOrNull()
        assertEquals(ApiErrorCode.NOT_LOGGED_IN, (signedOut as ApiException).error.code)

        signIn()
        val invalid = runCatching { vehicleApi.add(vehicle("")).blockingAwait() }.exceptionOrNull() as ApiException
        assertEquals(ApiErrorCode.INVALID_PARAMETERS, invalid.error.code)
        assertEquals(ApiParameterErrorCode.REQUIRED, invalid.error.parameterCode)
        // Only the plate is reported, keyed by its JSON name.
        assertEquals(setOf("registration_plate"), invalid.error.parameterErrors.keys)

        // With the server stopped the call cannot connect, yet the failure still arrives as an
        // ApiException flagged as a network error.
        server.stop()
        val offline = runCatching { vehicleApi.queryVehicleTypes().blockingGet() }.exceptionOrNull() as ApiException
        assertTrue(offline.error.isNetworkError())
    }
}
