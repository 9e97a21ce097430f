/*
 * Checks that HolidayProvider takes its holiday state and the time left from the clock at each
 * call. The clock returns the mutable now field, so the test moves time by reassigning it. The
 * provider is backed by its own shared-preferences file.
 */
package com.zenberel.delivery.model.holiday

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.joda.time.DateTime
import org.joda.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import time.DateTimeProvider

@RunWith(RobolectricTestRunner::class)
class HolidayProviderTest {
    private var now = DateTime(2026, 3, 1, 12, 0)
    /**
     * Returns whatever now holds at the moment of the call, so reassigning now moves the
     * provider's time.
     */
    private val clock = object : DateTimeProvider() {
        override fun now(): DateTime = now
    }
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("holiday_test", Context.MODE_PRIVATE)
    private val provider = HolidayProvider(prefs, clock)

    @Test
    fun stateAndTimeLeftFollowTheClock() {
        assertEquals(HolidayState.NONE, provider.getHolidayState())
        assertNull(provider.getTimeUntilHoliday())

        // The holiday starts 30 hours from now and ends 120 hours from the start time.
        provider.setHoliday(now.plusHours(30), now.plusDays(5))
        assertEquals(HolidayState.UPCOMING, provider.getHolidayState())
        assertEquals(Duration.standardHours(30), provider.getTimeUntilHoliday())

        now = now.plusHours(31)
        // At hour 31, the start has passed and the end, at hour 120, has not, so the state is
        // ACTIVE and there is no time left to count.
        assertEquals(HolidayState.ACTIVE, provider.getHolidayState())
        assertNull(provider.getTimeUntilHoliday())

        now = now.plusDays(5)
        // At hour 151, past the end at hour 120, the state returns to NONE.
        assertEquals(HolidayState.NONE, provider.getHolidayState())
    }
}
