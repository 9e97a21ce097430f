/*
 * Checks the phone, money and date formatters against fixed inputs. The default locale is pinned,
 * so the output does not depend on the machine running it. Each test builds its formatter directly
 * and compares exact strings. The date test also replaces the clock, so relative formats have a
 * known "now".
 */
package ru.mibetec.base.formatter

import java.math.BigDecimal
import java.util.Currency
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.DurationFormat
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import time.DateTimeProvider

class FormattersTest {
    /**
     * Read when JUnit creates the instance, which happens once per test and before english() runs,
     * so it holds the locale that was in effect before the test.
     */
    private val savedLocale = Locale.getDefault()

    /**
     * Month names and the dollar sign in the expected strings assume US English defaults.
     */
    @Before
    fun english() = Locale.setDefault(Locale.US)

    @After
    fun restore() = Locale.setDefault(savedLocale)

    @Test
    fun turkishPhoneIsNormalizedValidatedAndFormatted() {
        val phone = PhoneFormatUtils("TR")
        assertEquals("905321234567", phone.normalize("0532 123 45 67"))
        assertEquals("905321234567", phone.normalize("+90 (532) 123-45-67"))
        assertTrue(phone.isValid("905321234567"))
        assertFalse(phone.isValid("90532123456"))
        // Ten digits without a country code come back with +90 added and split into groups.
        assertEquals("+90 (532) 123-45-67", phone.format("5321234567"))
        // A partly typed number fills the pattern partly.
        assertEquals("+90 (532) 1", phone.format("+905321"))
        // Typed from its trunk 0, the number loses the 0 from the first keystroke on.
        assertEquals("90", phone.normalize("0"))
        // Both inputs drop the leading 0 and gain 90, so "05321" becomes "905321".
        assertEquals("905321", phone.normalize("05321"))
    }

    @Test
    fun moneyIsWrittenInTheLocaleWithoutNeedlessDecimals() {
        val lira = CurrencyFormatUtils(Locale("tr", "TR"), Currency.getInstance("TRY"))
        // Turkish uses "." for thousands and "," for decimals, and a fraction of .5 is written
        // with two digits.
        assertEquals("1.234,50", lira.formatAmount(BigDecimal("1234.5")))
        // A zero fraction is dropped altogether rather than shown as ",00".
        assertEquals("1.234", lira.formatAmount(BigDecimal("1234.00")))
        assertEquals("TRY", lira.currencyCode())
        val dollars = CurrencyFormatUtils(Locale.US, Currency.getInstance("USD"))
        // 12.345 has three fraction digits and is expected as 12.35, so the half cent rounds up
        // here.
        assertEquals("$12.35", dollars.format(BigDecimal("12.345")))
    }

    @Test
    fun datesDurationsAndIntervals() {
        val zone = DateTimeZone.forID("Europe/Istanbul")
        val now = DateTime(2024, 3, 7, 15, 0, zone)
        // The overridden now() is the moment the formatter compares against to decide how much of
        // a date to show.
        val formatter = DateTimeFormatter(object : DateTimeProvider() {
            override fun now(): DateTime = now
        })
        assertEquals("14:05", formatter.format(DateTimeFormat.TIME, DateTime(2024, 3, 7, 14, 5, zone)))
        // On the same day as the fixed now, only the time is shown.
        assertEquals("14:05", formatter.format(DateTimeFormat.DATE_SMART, DateTime(2024, 3, 7, 14, 5, zone)))
        // An earlier day in the same year adds day and month, and the next line shows that another
        // year adds the year too.
        assertEquals("6 Mar, 14:05", formatter.format(DateTimeFormat.DATE_SMART, DateTime(2024, 3, 6, 14, 5, zone)))
        assertEquals("6 Mar 2023, 14:05", formatter.format(DateTimeFormat.DATE_SMART, DateTime(2023, 3, 6, 14, 5, zone)))
        // 245 s is 4 min 5 s, and the 3723 s in the next line is 1 h 2 min 3 s, so the hour
        // appears only when there is one.
        assertEquals("4:05", formatter.formatDuration(DurationFormat.SHORT, Duration.standardSeconds(245)))
        assertEquals("1:02:03", formatter.formatDuration(DurationFormat.SHORT, Duration.standardSeconds(3723)))
        // 150 minutes splits into 2 hours and 30 minutes.
        assertEquals("2 hours and 30 minutes", formatter.formatDuration(DurationFormat.MEDIUM, Duration.standardMinutes(150)))
        // Both ends fall on one day, so only the two times are shown, joined by an en dash.
        assertEquals(
            "14:00–18:00",
            formatter.formatInterval(IntervalFormat.SHORT, DateTime(2024, 3, 7, 14, 0, zone), DateTime(2024, 3, 7, 18, 0, zone))
        )
    }
}
