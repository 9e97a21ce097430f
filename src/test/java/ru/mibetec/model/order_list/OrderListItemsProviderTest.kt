package ru.mibetec.model.order_list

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
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider
import ru.mibetec.model.order.version_history.VersionHistoryModule
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.shared.order_list.OrderListItemChange
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class OrderListItemsProviderTest {

    private val phone = "905550000042"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var client: NetworkClient
    private lateinit var network: NetworkClientBuilder
    private lateinit var orderProvider: OrderProvider
    private lateinit var listProvider: OrderListItemsProvider

    @Before
    fun setUp() {
        server = BackendServer.start(apiKey = "test-key")
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, server.url)
        val gson = Gson()
        val session = SessionProvider(context.getSharedPreferences("order-list-test", Context.MODE_PRIVATE), SessionStorage())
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
        listProvider = OrderListItemsProvider(
            network.createApi(api.OrderApi::class.java, ApiType.NEW_2_x, name = "OrderApi"),
            orderProvider,
            clock,
            updateAvailableBatches = { Completable.complete() },
            refreshBatch = { Single.error(UnsupportedOperationException()) },
        )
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
    fun theActiveListRefreshesFromTheServerAndFollowsTheOrdersItHolds() {
        val emitted = mutableListOf<List<OrderListItem>>()
        listProvider.observeOrders().subscribe { (_, items) -> emitted += items }
        val mine = server.addOrder(phone, matter = "Flowers")
        server.addOrder(null, matter = "Available to all")
        assertFalse(listProvider.hasActiveOrders())

        listProvider.refreshOrders().blockingGet()

        val order = emitted.last().single() as Order
        assertEquals(mine.toString(), order.id)
        assertEquals("Flowers", order.matter)
        assertEquals(Order.Type.ACTIVE, order.type)
        assertEquals(2, order.points.size)
        assertTrue(listProvider.hasActiveOrders())
        val (state, _) = listProvider.observeOrders().blockingFirst()
        assertNotNull(state.lastUpdatedAt)
        assertNotNull(state.refreshId)
        assertFalse(state.isLoading)

        // An order completed on this device leaves the active list.
        orderProvider.updateOrders(listOf(order.copy(type = Order.Type.COMPLETED)), OrderListItemChange.Origin.LOCAL).blockingAwait()
        assertTrue(emitted.last().isEmpty())
    }

    @Test
    fun changesShowUntilTheCourierAcceptsThem() {
        val history: OrderVersionHistoryProvider = VersionHistoryModule().provideVersionHistoryProvider(
            orderProvider, memoryDatabase(), DateTimeProvider()
        )
        val id = server.addOrder(phone).toString()
        listProvider.refreshOrders().blockingGet()
        val first = orderProvider.getOrder(id).blockingGet()
        assertNull(history.state.value!!.findPreviousVersion(first))

        // The courier arrives at the first point: the server's copy now differs from the seen one.
        val point = first.points.first()
        val location = android.location.Location("test").apply { latitude = point.lat; longitude = point.lon }
        val (arrived, status) = orderProvider.confirmArrival(id, point.id, location).blockingGet()
        assertTrue(status.isArrivalConfirmed)
        assertNotNull(arrived.points.first().arrivalDateTime)
        assertEquals(first, history.state.value!!.findPreviousVersion(arrived))

        orderProvider.acceptChanges(arrived).andThen(history.saveVersion(id)).blockingAwait()
        assertNull(history.state.value!!.findPreviousVersion(orderProvider.getOrder(id).blockingGet()))
    }
}
