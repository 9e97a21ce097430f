/*
 * Checks that ApiTemplateFormatter replaces each named placeholder of a JSON template with its
 * parameter, formatted by type: money through the US dollar formatter, text as given, and an
 * interval as its two times. It also checks that a null template formats to an empty string.
 */
package templates

import java.util.Currency
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.model.templates.local.ApiTemplate

@RunWith(RobolectricTestRunner::class)
class ApiTemplateFormatterTest {

    private val formatter = ApiTemplateFormatter(
        DateTimeFormatter(),
        CurrencyFormatUtils(Locale.US, Currency.getInstance("USD")),
    )

    @Test
    fun fillsPlaceholdersWithFormattedValues() {
        val template = ApiTemplate(
            JSONObject(
                """{"text": "Earn {amount} for {count} orders {window}, {missing} stays",
                   "params": {"amount": {"type": "money", "value": "1250.5"},
                              "count": {"type": "text", "value": "3"},
                              "window": {"type": "interval", "from": "2024-03-07T14:00:00", "to": "2024-03-07T18:30:00"}}}"""
            )
        )

        // {missing} has no parameter, so it is left as written. 1250.5 comes out as $1,250.50.
        assertEquals(
            "Earn $1,250.50 for 3 orders 14:00–18:30, {missing} stays",
            formatter.format(template, DateTimeFormat.DATE_SHORT, IntervalFormat.SHORT)
        )
        assertEquals("", formatter.format(null))
    }
}
