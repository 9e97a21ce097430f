/*
 * Each edit re-reads the whole field and passes the parsed amount to the callback; nothing is kept
 * between edits.
 */
package formatters

import android.text.Editable
import android.text.TextWatcher
import java.math.BigDecimal
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils

/**
 * Reads an amount typed in the currency's format (grouping separators ignored, the locale's
 * decimal separator or a dot for decimals) and reports it on each change; null when the field
 * holds no number.
 */
class CurrencyInputWatcher(
    private val formatter: CurrencyFormatUtils,
    private val onAmountChanged: (BigDecimal?) -> Unit
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        onAmountChanged(parse(s?.toString().orEmpty()))
    }

    private fun parse(text: String): BigDecimal? {
        val cleaned = StringBuilder()
        for (c in text) {
            when {
                c.isDigit() -> cleaned.append(c)
                // Only the first decimal mark counts and every other character is skipped. With
                // grouping '.' and decimal ',', "1.234,5" gives 1234.5, the dot being skipped.
                c == formatter.decimalSeparator || (c == '.' && formatter.groupingSeparator != '.') -> if ('.' !in cleaned) cleaned.append('.')
            }
        }
        // A lone trailing decimal mark is dropped, so "12," with decimal ',' reads as 12, and text
        // without digits gives null.
        return cleaned.toString().trimEnd('.').takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
    }
}
