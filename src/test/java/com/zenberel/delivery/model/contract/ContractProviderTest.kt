package com.zenberel.delivery.model.contract

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenberel.delivery.model.contract.model.entity.ExecutionStatus
import io.reactivex.schedulers.Schedulers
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.model.shared.contracts.ContractStatus

@RunWith(RobolectricTestRunner::class)
class ContractProviderTest {

    private val phone = "905550000002"
    private lateinit var server: BackendServer
    private lateinit var client: NetworkClient
    private lateinit var provider: ContractProvider

    @Before
    fun setUp() {
        server = BackendServer.start(apiKey = "test-key")
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val gson = Gson()
        client = NetworkClient(
            gson,
            GlobalErrorHandler(),
            UserAgentInterceptor(UserAgentProvider()),
            ApiKeyInterceptor("test-key"),
            DeviceIdInterceptor(DeviceId(context)),
            SessionInterceptor(gson, SessionProvider(context.getSharedPreferences("contract-test", Context.MODE_PRIVATE), SessionStorage())),
            BalancerInterceptor(BalancerRuleProvider()),
        )
        provider = ContractProvider(NetworkClientBuilder(client).createApi(ContractApi::class, "ContractApi"), Schedulers.trampoline())
        server.addCourier(phone)
        post("request-verification-code", JsonObject().apply { addProperty("phone", phone) })
        post("login", JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", server.lastSmsCode(phone))
            addProperty("unique_device_id", server.requests.last().headers["x-dv-device-id"])
        })
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    private fun post(endpoint: String, body: JsonObject) {
        client.okHttpClient.newCall(
            Request.Builder()
                .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + endpoint)
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
        ).execute().close()
    }

    @Test
    fun refreshEmitsTheCouriersContractThenNoneAfterTheDispatcherFinishesIt() {
        val events = provider.observeContract().test()
        val id = server.addContract(
            phone, "2024-05-01T09:00:00+03:00", "2024-05-01T18:00:00+03:00", payout = "1500",
            addresses = listOf("Bagdat Cd. 1" to (40.96 to 29.07), "Bagdat Cd. 90" to (40.97 to 29.09)),
        )

        provider.refreshContract().blockingAwait()

        val loaded = events.values().last() as ContractEvent.ContractLoaded
        assertEquals(id, loaded.contract.id)
        assertEquals(ContractStatus.STARTED, loaded.contract.status)
        assertEquals("1500", loaded.contract.payout.toPlainString())
        assertEquals(listOf(ExecutionStatus.ACTIVE, ExecutionStatus.PLANNED), loaded.contract.routePoints.map { it.executionStatus })
        assertTrue(provider.hasActiveContract())

        server.finishContract(phone, "Route completed")
        provider.refreshContract().blockingAwait()

        assertEquals(ContractEvent.ContractNotLoaded, events.values().last())
        assertFalse(provider.hasActiveContract())
        val pending = provider.observePendingResult().blockingFirst().value!!
        assertEquals("Route completed", pending.content)
        provider.consumePendingResult(pending)
        provider.refreshContract().blockingAwait()
        assertEquals(null, provider.observePendingResult().blockingFirst().value)
    }
}
