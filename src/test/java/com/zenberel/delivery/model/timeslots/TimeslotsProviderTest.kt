package com.zenberel.delivery.model.timeslots

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.SignedInBackend
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.model.courier.CourierProvider
import timeslotsapi.QueryPlacesApi
import timeslotsapi.TimeslotsApi
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TimeslotsProviderTest {

    private val phone = "905550000077"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var backend: SignedInBackend
    private lateinit var provider: TimeslotsProvider

    @Before
    fun setUp() {
        backend = SignedInBackend(context, phone, "timeslots-test")
        server = backend.server
        val network = backend.network
        provider = TimeslotsProvider(
            timeslotsApi = network.createApi(TimeslotsApi::class, "TimeslotsApi"),
            queryPlacesApi = network.createApi(QueryPlacesApi::class, "QueryPlacesApi"),
            courierProvider = CourierProvider(network, backend.preferences, backend.session, DeviceId(context)),
            dateTimeFormatter = DateTimeFormatter(),
        )
    }

    @After
    fun tearDown() {
        backend.stop()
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
