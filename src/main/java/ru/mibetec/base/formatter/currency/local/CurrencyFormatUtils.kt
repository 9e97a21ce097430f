/*
 * Turns a BigDecimal into display text for one currency and locale. formatAmount rounds the amount
 * and picks the pattern, and format adds the currency sign. The exposed separators come from the
 * same locale symbols the output uses.
 */
package ru.mibetec.base.formatter.currency.local

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale

/**
 * Formats money in the courier's currency: [format] with the currency sign ("1.234,50 ₺" in
 * Turkish), [formatAmount] the number alone. Whole amounts are written without decimals.
 */
class CurrencyFormatUtils(
    val locale: Locale,
    private val currency: Currency
) {

    private val symbols = DecimalFormatSymbols(locale)

    val decimalSeparator: Char get() = symbols.decimalSeparator

    val groupingSeparator: Char get() = symbols.groupingSeparator

    /** The ISO 4217 code, e.g. TRY. */
    fun currencyCode(): String = currency.currencyCode

    fun formatAmount(amount: BigDecimal): String {
        // Rounds half up to the currency's minor units; a negative default, as for currencies with
        // none defined, is treated as zero. For example, TRY 12.345 becomes 12.35.
        val scaled = amount.setScale(currency.defaultFractionDigits.coerceAtLeast(0), RoundingMode.HALF_UP)
        // Whole means no non-zero fraction remains. For example, 12.00 prints as "12", while
        // 1234.5 is kept as 1234.50 and printed "1.234,50" in Turkish.
        val whole = scaled.stripTrailingZeros().scale() <= 0
        val format = DecimalFormat(if (whole) "#,##0" else "#,##0.00", symbols)
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(scaled)
    }

    fun format(amount: BigDecimal): String {
        val number = formatAmount(amount)
        val sign = currency.getSymbol(locale)
        // The sign goes where the locale puts it: after the number in most of Europe, before it
        // in English.
        val prefix = (java.text.NumberFormat.getCurrencyInstance(locale) as? DecimalFormat)
            ?.positivePrefix?.isNotEmpty() == true
        return if (prefix) "$sign$number" else "$number $sign"
    }
}
