/*
 * Fills an ApiTemplate's text by regex. Each {name} made of letters, digits or underscores is
 * looked up in the template's params and replaced by that param, rendered by its type. Money and
 * datetime read the param's value, interval needs both from and to, and any other type is used as
 * raw text. Every failure falls back to the placeholder text as it was written.
 */
package templates

import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.model.templates.local.ApiTemplate

/**
 * Writes out an [ApiTemplate]: each `{name}` in its text becomes the named value, money in the
 * courier's currency, dates and intervals in the given formats. A placeholder without a value,
 * or whose value cannot be read, stays as it is; no template gives an empty text.
 */
class ApiTemplateFormatter(
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatUtils: CurrencyFormatUtils,
) {

    /**
     * Java callers get overloads without the format arguments, which default to DATE_TIME_MEDIUM
     * and SHORT.
     */
    @JvmOverloads
    fun format(
        template: ApiTemplate?,
        dateTimeFormat: DateTimeFormat = DateTimeFormat.DATE_TIME_MEDIUM,
        intervalFormat: IntervalFormat = IntervalFormat.SHORT,
    ): String {
        template ?: return ""
        // Braces around other characters, such as {bin-location}, don't match and are left as
        // written.
        return PLACEHOLDER.replace(template.text) { match ->
            val param = template.params[match.groupValues[1]]
            // For example, "Pay {sum}" with sum as money "150" becomes "Pay " plus the formatted
            // 150; with no sum param it stays "Pay {sum}".
            param?.let { formatParam(it, dateTimeFormat, intervalFormat) } ?: match.value
        }
    }

    private fun formatParam(param: ApiTemplate.Param, dateTimeFormat: DateTimeFormat, intervalFormat: IntervalFormat): String? =
        try {
            when (param.type) {
                "money" -> param.value?.let { currencyFormatUtils.format(BigDecimal(it)) }
                "datetime" -> param.value?.let { dateTimeFormatter.format(dateTimeFormat, DateTime.parse(it)) }
                "interval" -> if (param.from != null && param.to != null) {
                    dateTimeFormatter.formatInterval(intervalFormat, DateTime.parse(param.from), DateTime.parse(param.to))
                } else {
                    null
                }
                else -> param.value
            }
        } catch (e: IllegalArgumentException) {
            // NumberFormatException is one too: an unreadable amount or date keeps its placeholder.
            null
        }

    private companion object {
        val PLACEHOLDER = Regex("\\{([A-Za-z0-9_]+)\\}")
    }
}
