package ru.mibetec.model.order_batch

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.SignedInBackend
import androidx.room.Room
import com.zenberel.delivery.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.order.OrderModule
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_batch.local.OrderBatch
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class OrderBatchProviderTest {

    private val phone = "905550000042"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var backend: SignedInBackend
    private lateinit var network: NetworkClientBuilder
    private lateinit var orderProvider: OrderProvider
    private lateinit var batches: OrderBatchRepository

    @Before
    fun setUp() {
        // The signed-in backend supplies both the server, whose state the test seeds and reads,
        // and the network client the providers call.
        backend = SignedInBackend(context, phone, "order-batch-test")
        server = backend.server
        network = backend.network
        val clock = DateTimeProvider()
        val database = memoryDatabase()
        orderProvider = OrderModule().provideOrder(clock, network, database)
        // The batch repository gets the same order provider and database, so taking a batch shows
        // up through getCachedOrder below.
        batches = OrderBatchModule().createOrderBatchProvider(network, database, orderProvider, clock)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    // Not DatabaseModule's: it keeps its databases for the whole run, which other tests' files are in.
    private fun memoryDatabase() = Database(Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build())

    @Test
    fun aBatchIsListedTakenAndAbandoned() {
        val first = server.addOrder(null, paymentAmount = "100.00")
        val second = server.addOrder(null, paymentAmount = "50.00")
        // Both orders are created with no courier, so they can join a batch, and the batch pays
        // their sum.
        val id = server.addOrderBatch(listOf(first, second), abandonFee = "20")

        val available = batches.updateAvailableBatches(OrdersUpdateContext.MANUAL_BY_USER).blockingGet()!!.single()
        assertEquals(id.toLong(), available.id)
        assertEquals(OrderBatch.Status.AVAILABLE, available.status)
        // compareTo is used rather than equals because BigDecimal equals also compares scale.
        // 100.00 + 50.00 gives 150.00, which is not equal to 150 but compares to it as 0.
        assertEquals(0, available.paymentAmount.compareTo(java.math.BigDecimal("150")))
        // Two orders with two default points each give four address points.
        assertEquals(4, available.addressPoints.size)
        assertNotNull(batches.observeAvailableBatches().blockingFirst().refreshId)

        // Accepting on the details screen takes the batch: it and its orders become the courier's.
        batches.removeOrderFromBatch(id.toLong()).blockingGet()
        val taken = batches.observeBatch(id.toLong()).blockingFirst()!!
        assertEquals(OrderBatch.Status.ACTIVE, taken.status)
        // orderBatch returns the server's (status, courier id, abandon reason id), and only the
        // status is checked here.
        assertEquals("active", server.orderBatch(id)!!.first)
        assertEquals(Order.Type.ACTIVE, orderProvider.getCachedOrder(first.toString())!!.type)

        // Abandoning gives a reason from the server's list; the batch is available again.
        val reason = batches.hideBatch(id.toLong()).blockingGet().last()
        batches.moveOrderToBatch(id.toLong(), reason.id).blockingAwait()
        // After abandoning, the server holds the batch as available, with no courier and with the
        // chosen reason.
        assertEquals(Triple("available", null, reason.id.toInt()), server.orderBatch(id))
        assertEquals(OrderBatch.Status.AVAILABLE, batches.getBatchById(id.toLong()).blockingGet()!!.status)
    }
}
