/*
 * Holds one fetched statistics result, ready for display. The earnings map keeps the entries in
 * the order the server sent them, and missing totals arrive here as zero.
 */
package ru.mibetec.model.courier.statistics.local

import java.math.BigDecimal
import org.joda.time.LocalDate
import ru.mibetec.base.model.templates.local.ApiTemplate

/**
 * The courier's statistics for [period]: the earnings of the latest periods of its length (by
 * each one's first day, the latest first), the period's totals and its breakdowns (earnings,
 * orders, time slots), each a title and rows.
 */
class CourierStatistics(
    val period: CourierStatisticsPeriod,
    val totalEarningsByPeriodStart: Map<LocalDate, BigDecimal>,
    val totalEarnings: BigDecimal,
    val totalPoints: BigDecimal,
    val earningsTemplate: ApiTemplate?,
    val earningsItems: List<Item>,
    val ordersTemplate: ApiTemplate?,
    val ordersItems: List<Item>,
    val timeslotsTemplate: ApiTemplate?,
    val timeslotsItems: List<Item>,
) {
    /**
     * Follows period, so it always matches the length the request was made for.
     */
    val length: CourierStatisticsPeriod.Length get() = period.length

    /** A breakdown row: its icon's name, its label and value. */
    class Item(val icon: String?, val valueTemplate: ApiTemplate?, val labelTemplate: ApiTemplate?)
}
