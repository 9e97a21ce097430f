package com.zenberel.delivery.model.timeslots

import android.content.Context
import android.location.Location
import androidx.test.core.app.ApplicationProvider
import backend.SignedInBackend
import chat.ChatNavigator
import com.google.gson.Gson
import com.zenberel.delivery.model.contract.ContractApi
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.timeslots.local.Tag
import filters.TimeslotsFilterState
import io.reactivex.schedulers.Schedulers
import java.util.Currency
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.LocationArea
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.region.RegionProvider
import time.DateTimeProvider
import timeslotdto.TimeSlot

@RunWith(RobolectricTestRunner::class)
class TimeslotsProviderTest {

    private val phone = "905550000077"
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: SignedInBackend
    private lateinit var provider: TimeslotsProvider
    private lateinit var courier: CourierProvider

    @Before
    fun setUp() {
        backend = SignedInBackend(context, phone, "timeslots-test")
        courier = CourierProvider(backend.network, backend.preferences, backend.session, DeviceId(context))
        courier.refresh().blockingAwait()
        provider = provider()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun provider(): TimeslotsProvider {
        val network = backend.network
        val clock = DateTimeProvider()
        val module = TimeSlotsProviderFactory()
        return module.createTimeslotsProvider(
            network, clock, context, CurrencyFormatUtils(Locale.US, Currency.getInstance("TRY")), DateTimeFormatter(),
            ContractProvider(network.createApi(ContractApi::class, "ContractApi"), Schedulers.trampoline()),
            CountryProvider(context), RegionProvider(network, backend.preferences, Gson()),
            { module.createTagResource(network, clock) }, ChatNavigator(), courier,
        ) as TimeslotsProvider
    }

    private fun slot(hour: Int, vararg tags: Tag) = TimeSlot(
        1, DateTime(2026, 12, 16, hour, 0), DateTime(2026, 12, 16, hour + 3, 0), tags = tags.toList(),
        startPoint = GeoPoint(41.0082, 28.9784),
    )

    @Test
    fun aFilterKeptComesBackInTheNextRunAndKeepsTheSlotsOfItsTagsAndHours() {
        val centre = Tag(61, "Centre", "#1E88E5", null)
        val area = LocationArea(Location("").apply { latitude = 41.0082; longitude = 28.9784 }, 5000.0, 12f)
        provider.setFilter(TimeslotsFilterState(setOf(centre.id), LocalTime(9, 0), LocalTime(12, 0), area))
        // The courier completes another order before the next run: the filter is still theirs.
        val entity = courier.getCourier()!!.entity
        courier.setCourier(courier.getCourier()!!.copy(entity = entity.copy(statistics = entity.statistics.copy(totalOrdersCount = 1))))

        val filter = provider().getFilter()

        assertEquals(setOf(centre.id), filter.tagIds)
        assertEquals(LocalTime(12, 0), filter.until)
        assertEquals(5000.0, filter.area!!.radius, 0.0)
        assertTrue(filter.matches(slot(9, centre)))
        assertTrue(filter.matches(slot(12, centre)))
        assertFalse(filter.matches(slot(13, centre)))
        assertFalse(filter.matches(slot(10)))
        assertFalse(filter.matches(slot(10, centre).copy(startPoint = GeoPoint(39.9334, 32.8597))))
    }
}
