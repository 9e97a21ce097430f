/*
 * Formats an amount of bonus points as a plain number inside the points_amount string.
 */
package points

import app.resources.ResourceIds
import java.math.BigDecimal
import ru.mibetec.base.resource.strings.StringResources

/** Writes an amount of bonus points as the courier reads it, e.g. "120 points". */
class PointsFormatProvider(private val strings: StringResources) {
    /**
     * stripTrailingZeros turns 120.00 into 1.2E+2, and toPlainString then writes "120" rather than
     * the exponent form.
     */
    fun format(points: BigDecimal): String = strings.format(ResourceIds.points_amount, points.stripTrailingZeros().toPlainString())

    /**
     * The Int is wrapped in a BigDecimal so that both overloads share one path.
     */
    fun format(points: Int): String = format(BigDecimal(points))
}
