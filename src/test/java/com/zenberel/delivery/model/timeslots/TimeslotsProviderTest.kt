package com.zenberel.delivery.model.timeslots

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.model.courier.CourierProvider
import timeslotsapi.QueryPlacesApi
import timeslotsapi.TimeslotsApi
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TimeslotsProviderTest {

    private val phone = "905550000077"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var client: NetworkClient
    private lateinit var provider: TimeslotsProvider

    @Before
    fun setUp() {
        server = BackendServer.start(apiKey = "test-key")
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val gson = Gson()
        val prefs = context.getSharedPreferences("timeslots-test", Context.MODE_PRIVATE)
        val session = SessionProvider(prefs, SessionStorage())
        client = NetworkClient(
            gson,
            GlobalErrorHandler(),
            UserAgentInterceptor(UserAgentProvider()),
            ApiKeyInterceptor("test-key"),
            DeviceIdInterceptor(DeviceId(context)),
            SessionInterceptor(gson, session),
            BalancerInterceptor(BalancerRuleProvider()),
        )
        val network = NetworkClientBuilder(client)
        provider = TimeslotsProvider(
            timeslotsApi = network.createApi(TimeslotsApi::class, "TimeslotsApi"),
            queryPlacesApi = network.createApi(QueryPlacesApi::class, "QueryPlacesApi"),
            courierProvider = CourierProvider(network, prefs, session, DeviceId(context)),
            dateTimeFormatter = DateTimeFormatter(),
        )
        server.addCourier(phone)
        post("request-verification-code", JsonObject().apply { addProperty("phone", phone) })
        post("login", JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", server.lastSmsCode(phone)!!)
            addProperty("unique_device_id", server.requests.last().headers["x-dv-device-id"])
        })
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    private fun post(endpoint: String, body: JsonObject) {
        val request = Request.Builder()
            .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + endpoint)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.okHttpClient.newCall(request).execute().close()
    }

    private fun loaded(): TimeSlotsState =
        provider.observeState().filter { !it.isLoading }.timeout(10, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun refreshGivesTheSlotsTheServerHolds() {
        val first = server.addTimeSlot("2026-12-16T09:00:00.000Z", "2026-12-16T13:00:00.000Z")
        val second = server.addTimeSlot("2026-12-16T14:00:00.000Z", "2026-12-16T18:00:00.000Z")

        provider.refresh()

        val slots = loaded().timeSlots
        assertEquals(listOf(first, second), slots.map { it.id })
        assertEquals(DateTime.parse("2026-12-16T14:00:00.000Z").millis, slots[1].startDatetime.millis)
    }
}
