package ru.mibetec.model.order_batch

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import balancer.BalancerRuleProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import androidx.room.Room
import com.zenberel.delivery.db.AppDatabase
import io.reactivex.Completable
import io.reactivex.Single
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.model.order.OrderModule
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider
import ru.mibetec.model.order.version_history.VersionHistoryModule
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.shared.order_list.OrderListItemChange
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class OrderBatchProviderTest {

    private val phone = "905550000042"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var client: NetworkClient
    private lateinit var network: NetworkClientBuilder
    private lateinit var orderProvider: OrderProvider
    private lateinit var batches: OrderBatchRepository

    @Before
    fun setUp() {
        server = BackendServer.start(apiKey = "test-key")
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val gson = Gson()
        val session = SessionProvider(context.getSharedPreferences("order-batch-test", Context.MODE_PRIVATE), SessionStorage())
        client = NetworkClient(
            gson,
            GlobalErrorHandler(),
            UserAgentInterceptor(UserAgentProvider()),
            ApiKeyInterceptor("test-key"),
            DeviceIdInterceptor(DeviceId(context)),
            SessionInterceptor(gson, session),
            BalancerInterceptor(BalancerRuleProvider()),
        )
        network = NetworkClientBuilder(client)
        val clock = DateTimeProvider()
        val database = memoryDatabase()
        orderProvider = OrderModule().provideOrder(clock, network, database)
        batches = OrderBatchModule().createOrderBatchProvider(network, database, orderProvider, clock)
        server.addCourier(phone)
        signIn()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(NetworkClientBuilder.API_URL_PROPERTY)
    }

    // Not DatabaseModule's: it keeps its databases for the whole run, which other tests' files are in.
    private fun memoryDatabase() = Database(Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build())

    private fun post(endpoint: String, body: JsonObject) {
        val request = Request.Builder()
            .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + endpoint)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.okHttpClient.newCall(request).execute().close()
    }

    private fun signIn() {
        post("request-verification-code", JsonObject().apply { addProperty("phone", phone) })
        post("login", JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", server.lastSmsCode(phone)!!)
            addProperty("unique_device_id", server.requests.last().headers["x-dv-device-id"])
        })
    }

    @Test
    fun aBatchIsListedTakenAndAbandoned() {
        val first = server.addOrder(null, paymentAmount = "100.00")
        val second = server.addOrder(null, paymentAmount = "50.00")
        val id = server.addOrderBatch(listOf(first, second), abandonFee = "20")

        val available = batches.updateAvailableBatches(OrdersUpdateContext.MANUAL_BY_USER).blockingGet()!!.single()
        assertEquals(id.toLong(), available.id)
        assertEquals(OrderBatch.Status.AVAILABLE, available.status)
        assertEquals(0, available.paymentAmount.compareTo(java.math.BigDecimal("150")))
        assertEquals(4, available.addressPoints.size)
        assertNotNull(batches.observeAvailableBatches().blockingFirst().refreshId)

        // Accepting on the details screen takes the batch: it and its orders become the courier's.
        batches.removeOrderFromBatch(id.toLong()).blockingGet()
        val taken = batches.observeBatch(id.toLong()).blockingFirst()!!
        assertEquals(OrderBatch.Status.ACTIVE, taken.status)
        assertEquals("active", server.orderBatch(id)!!.first)
        assertEquals(Order.Type.ACTIVE, orderProvider.getCachedOrder(first.toString())!!.type)

        // Abandoning gives a reason from the server's list; the batch is available again.
        val reason = batches.hideBatch(id.toLong()).blockingGet().last()
        batches.moveOrderToBatch(id.toLong(), reason.id).blockingAwait()
        assertEquals(Triple("available", null, reason.id.toInt()), server.orderBatch(id))
        assertEquals(OrderBatch.Status.AVAILABLE, batches.getBatchById(id.toLong()).blockingGet()!!.status)
    }
}
