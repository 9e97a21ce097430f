package ru.mibetec.model.order_list

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.SignedInBackend
import androidx.room.Room
import com.zenberel.delivery.db.AppDatabase
import io.reactivex.Completable
import io.reactivex.Single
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
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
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
    private lateinit var backend: SignedInBackend
    private lateinit var network: NetworkClientBuilder
    private lateinit var orderProvider: OrderProvider
    private lateinit var listProvider: OrderListItemsProvider

    @Before
    fun setUp() {
        backend = SignedInBackend(context, phone, "order-list-test")
        server = backend.server
        network = backend.network
        val clock = DateTimeProvider()
        val database = memoryDatabase()
        orderProvider = OrderModule().provideOrder(clock, network, database)
        // The batch callbacks are placeholders. Updating batches completes at once, and refreshing
        // one errors, so a test that reached refreshBatch would fail instead of passing unnoticed.
        listProvider = OrderListItemsProvider(
            network.createApi(api.OrderApi::class.java, ApiType.NEW_2_x, name = "OrderApi"),
            orderProvider,
            clock,
            updateAvailableBatches = { Completable.complete() },
            refreshBatch = { Single.error(UnsupportedOperationException()) },
        )
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    // Not DatabaseModule's: it keeps its databases for the whole run, which other tests' files are in.
    private fun memoryDatabase() = Database(Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build())

    @Test
    fun theActiveListRefreshesFromTheServerAndFollowsTheOrdersItHolds() {
        val emitted = mutableListOf<List<OrderListItem>>()
        // Every emitted item list is kept, so emitted.last() is the list's latest state after each
        // step.
        listProvider.observeOrders().subscribe { (_, items) -> emitted += items }
        val mine = server.addOrder(phone, matter = "Flowers")
        // An order with no courier is available, not active, so the single() below also shows that
        // the refresh leaves it out.
        server.addOrder(null, matter = "Available to all")
        assertFalse(listProvider.hasActiveOrders())

        // hasActiveOrders was false before this refresh and is true after it, so it follows the
        // loaded list rather than the server.
        listProvider.refreshOrders().blockingGet()

        val order = emitted.last().single() as Order
        assertEquals(mine.toString(), order.id)
        assertEquals("Flowers", order.matter)
        assertEquals(Order.Type.ACTIVE, order.type)
        // The server's default order has a pickup point and a drop point.
        assertEquals(2, order.points.size)
        assertTrue(listProvider.hasActiveOrders())
        // blockingFirst gives the current state pair. After a completed refresh it carries a time
        // and a refresh id, and it is no longer loading.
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
        // The history keeps its versions in a database of its own, apart from the order
        // provider's.
        val history: OrderVersionHistoryProvider = VersionHistoryModule().provideVersionHistoryProvider(
            orderProvider, memoryDatabase(), DateTimeProvider()
        )
        val id = server.addOrder(phone).toString()
        listProvider.refreshOrders().blockingGet()
        val first = orderProvider.getOrder(id).blockingGet()
        // Right after the first load there is no earlier version to compare with.
        assertNull(history.state.value!!.findPreviousVersion(first))

        // The courier's own arrival at the first point is no change of the order.
        val point = first.points.first()
        // The location lies exactly on the point, so it is within the server's arrival radius.
        val location = android.location.Location("test").apply { latitude = point.lat; longitude = point.lon }
        val (arrived, status) = orderProvider.confirmArrival(id, point.id, location).blockingGet()
        // The status is ON_TIME because the server has no time window for this point yet.
        assertEquals(ru.mibetec.model.order.local.ArrivalStatus.ON_TIME, status)
        assertNotNull(arrived.points.first().arrivalDateTime)
        // The arrival time set on the point does not count as a change of the order.
        assertNull(history.state.value!!.findPreviousVersion(arrived))

        // The client gives the point a new contact: the server's copy now differs from the seen one.
        server.setPointTerms(point.id.toInt(), "New contact", "905550009999")
        val changed = orderProvider.refreshOrder(id).blockingGet()
        // The previous version is the one first loaded, so the changed order is flagged.
        assertEquals(first, history.state.value!!.findPreviousVersion(changed))

        // Accepting the changes and then saving the new version clears the flag.
        orderProvider.acceptChanges(changed).andThen(history.saveVersion(id)).blockingAwait()
        assertNull(history.state.value!!.findPreviousVersion(orderProvider.getOrder(id).blockingGet()))
    }
}
