/*
 * Builds MainStore directly from real providers, wired to a SignedInBackend's network and an
 * in-memory Room database. The store starts at the root path, and the first view state mapped by
 * MainViewStateMapper gives the visible tabs and the selected one. Each test sets the courier's
 * mainScreen and areTimeSlotsEnabled on the server before the store starts. A new backend is
 * created for each test and stopped afterwards.
 */
package com.zenberel.delivery.ui.main.store

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import backend.SignedInBackend
import com.google.gson.Gson
import com.zenberel.delivery.db.AppDatabase
import com.zenberel.delivery.model.contract.ContractApi
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.OrderModule
import ru.mibetec.model.order_list.OrderListItemsProvider
import time.DateTimeProvider

/** The main screen's tabs for a courier the backend stand-in serves, through the store and its mapper. */
@RunWith(RobolectricTestRunner::class)
class MainStoreTest {

    /**
     * The phone as SignedInBackend takes it, without a leading plus.
     */
    private val phone = "905550000077"
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Created in setUp because it is started fresh for every test.
     */
    private lateinit var backend: SignedInBackend

    @Before
    fun setUp() {
        // The last argument is the backend's name, set per test class.
        backend = SignedInBackend(context, phone, "main-store-test")
    }

    @After
    fun tearDown() {
        // Stops the backend the test started, so none outlives its test.
        backend.stop()
    }

    /** Starts a store for the courier as the server now has it; gives the tabs and the selected one. */
    private fun startedTabs(): Pair<List<MainTab>, MainTab?> {
        val network = backend.network
        val clock = DateTimeProvider()
        // The courier must be refreshed, and the call blocks, so the store sees the server's
        // settings when it starts.
        val courierProvider = CourierProvider(network, backend.preferences, backend.session, DeviceId(context))
        courierProvider.refresh().blockingAwait()
        // The in-memory database starts empty for each call. Main-thread queries are allowed
        // because the test runs everything on that thread.
        val database = Database(Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build())
        // The contract provider uses the trampoline scheduler, so its work runs on the calling
        // thread. updateAvailableBatches completes at once, while refreshBatch always fails with
        // UnsupportedOperationException.
        val store = MainStore(
            courierProvider,
            com.zenberel.delivery.model.contract.ContractProvider(network.createApi(ContractApi::class, "ContractApi"), Schedulers.trampoline()),
            AppConfigProvider(network, backend.preferences, Gson(), clock),
            OrderListItemsProvider(
                network.createApi(api.OrderApi::class.java, ApiType.NEW_2_x, name = "OrderApi"),
                OrderModule().provideOrder(clock, network, database),
                clock,
                updateAvailableBatches = { Completable.complete() },
                refreshBatch = { Single.error(UnsupportedOperationException()) },
            ),
            clock,
        )
        store.start(MainPath.Root)
        // blockingFirst takes the first view state the store emits after start.
        val view = store.observeViewStates(MainViewStateMapper(StringResources(context))).blockingFirst()
        // Selected is null if no tab, or more than one tab, is marked selected.
        return view.visibleTabs.map { it.tab } to view.visibleTabs.singleOrNull { it.isSelected }?.tab
    }

    @Test
    fun aCourierWhoseMainScreenIsTimeslotsOpensOnTimeslots() {
        // With timeslots enabled and as the main screen, the timeslots tab is shown and selected.
        backend.server.courier(phone)!!.apply { mainScreen = "timeslots"; areTimeSlotsEnabled = true }

        assertEquals(listOf(MainTab.TAKING, MainTab.TIMESLOTS, MainTab.PROFILE) to MainTab.TIMESLOTS, startedTabs())
    }

    @Test
    fun aCourierWhoseMainScreenIsOrdersOpensOnOrdersBesideTimeslots() {
        // "orders_enabled" keeps the timeslots tab visible but selects TAKING.
        backend.server.courier(phone)!!.apply { mainScreen = "orders_enabled"; areTimeSlotsEnabled = true }

        assertEquals(listOf(MainTab.TAKING, MainTab.TIMESLOTS, MainTab.PROFILE) to MainTab.TAKING, startedTabs())
    }

    @Test
    fun timeslotsAsMainScreenWithoutTimeslotsFallsBackToTheFirstTab() {
        // Without timeslots the tab is not shown, so the timeslots main screen falls back to
        // TAKING, the first tab.
        backend.server.courier(phone)!!.apply { mainScreen = "timeslots"; areTimeSlotsEnabled = false }

        assertEquals(listOf(MainTab.TAKING, MainTab.PROFILE) to MainTab.TAKING, startedTabs())
    }
}
