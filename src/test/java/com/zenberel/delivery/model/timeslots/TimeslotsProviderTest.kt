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
import ru.mibetec.model.region.RegionProvider
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.model.country.CountryProvider
import com.zenberel.delivery.model.contract.ContractApi
import com.zenberel.delivery.model.contract.ContractProvider
import chat.ChatNavigator
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import time.DateTimeProvider
import java.util.Currency
import java.util.Locale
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
        val courier = CourierProvider(network, backend.preferences, backend.session, DeviceId(context))
        val clock = DateTimeProvider()
        val module = TimeSlotsProviderFactory()
        provider = module.createTimeslotsProvider(
            network, clock, context, CurrencyFormatUtils(Locale.US, Currency.getInstance("TRY")), DateTimeFormatter(),
            ContractProvider(network.createApi(ContractApi::class, "ContractApi"), Schedulers.trampoline()),
            CountryProvider(context), RegionProvider(network, backend.preferences, Gson()),
            { module.createTagResource(network, clock) }, ChatNavigator(), courier,
        ) as TimeslotsProvider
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
