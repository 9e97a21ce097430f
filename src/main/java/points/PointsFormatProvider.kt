package points

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils

/** Writes out an amount of points with the separators of the courier's money, without a currency. */
class PointsFormatProvider(currencyFormat: CurrencyFormatUtils) {

    private val format = DecimalFormat("#,##0.##", DecimalFormatSymbols(currencyFormat.locale).apply {
        decimalSeparator = currencyFormat.decimalSeparator
        groupingSeparator = currencyFormat.groupingSeparator
    })

    fun format(points: BigDecimal): String = format.format(points)
}
