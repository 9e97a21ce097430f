/*
 * Holds everything the statistics screen draws as immutable values, so each change reaches the
 * layout as a whole new state. periodOptions fixes the order of both the chips and the pages,
 * earnings holds one page per period length keyed by that length, and tenure feeds the summary
 * page. Every PeriodTap's length needs an entry in earnings. selectedPage is the index of the
 * first checked option, or 0 when none is checked, since indexOfFirst returns -1 and is coerced
 * up.
 */
package ru.mibetec.ui.courier.statistics

import androidx.annotation.DrawableRes
import java.math.BigDecimal
import org.joda.time.LocalDate
import ru.mibetec.model.courier.statistics.local.CourierStatisticsPeriod

/**
 * What the statistics screen shows: its [periodOptions] (the period lengths and the summary, one
 * page each), each length's [earnings] and the all-time summary ([tenure]).
 */
data class CourierStatisticsState(
    val title: String,
    val debtMessage: String?,
    val periodOptions: List<GraphPointTap>,
    val earnings: Map<CourierStatisticsPeriod.Length, PeriodEarnings>,
    val tenure: SummaryData,
) {
    /** The page of the checked option. */
    val selectedPage: Int get() = periodOptions.indexOfFirst { it.isChecked }.coerceAtLeast(0)

    /** An option of the row above the pages. */
    sealed class GraphPointTap {
        // label is the chip's text, and isChecked marks the option whose page is shown.
        abstract val label: String
        abstract val isChecked: Boolean

        // The page of one period length, looked up in earnings by that length.
        data class PeriodTap(val length: CourierStatisticsPeriod.Length, override val label: String, override val isChecked: Boolean) : GraphPointTap()
        // The all-time page, drawn from tenure rather than earnings.
        data class SummaryTap(override val label: String, override val isChecked: Boolean) : GraphPointTap()
    }

    /** A period length's page. */
    sealed class PeriodEarnings {
        /**
         * Empty and Loading carry no data; Failed carries the error text and the retry button's
         * title.
         */
        object Empty : PeriodEarnings()
        object Loading : PeriodEarnings()
        data class Failed(val message: String, val retryTitle: String) : PeriodEarnings()

        /** The selected period's [title]; [summary] and [graph] are null where the courier's details are hidden. */
        data class Loaded(
            val title: String,
            val summary: Summary?,
            val graph: GraphData?,
            val breakdowns: List<Breakdown>,
            val isUpdatingInBackground: Boolean,
        ) : PeriodEarnings() {
            /**
             * Ready-made texts for the two total cards; the values arrive preformatted as strings.
             */
            data class Summary(
                val totalEarningsLabel: String,
                val totalEarningsValue: String,
                val totalPointsLabel: String,
                val totalPointsValue: String,
            )

            /** The latest periods' earnings, a column each, scaled against [maxValue]. */
            data class GraphData(val maxValue: BigDecimal, val maxValueLabel: String, val points: List<GraphPoint>) {
                /** A period from its first day ([primaryLabel]) to its last ([end]). */
                data class GraphPoint(
                    val primaryLabel: LocalDate,
                    val end: LocalDate,
                    val value: BigDecimal,
                    val secondaryLabel: String,
                    val tertiaryLabel: String,
                    val isSelected: Boolean,
                )
            }

            /**
             * A titled group of rows drawn under the graph, in list order.
             */
            data class Breakdown(val type: String, val title: String, val rows: List<BreakdownRow>) {
                /**
                 * icon is a drawable resource, or null for no icon. label may contain links, which
                 * the layout reports through onLinkSelected, and value is shown at the row's end.
                 */
                data class BreakdownRow(@DrawableRes val icon: Int?, val value: String, val label: String)
            }
        }
    }

    /** How long the courier has been with the service, and the all-time totals. */
    data class SummaryData(
        val title: String,
        val tenureYears: Int,
        val tenureYearsMeasure: String,
        val tenureMonths: Int,
        val tenureMonthsMeasure: String,
        val tenureDays: Int,
        val tenureDaysMeasure: String,
        val dateMessage: String,
        val totalEarnings: String,
        val totalEarningsValue: String,
        val totalPoints: String,
        val totalPointsValue: String,
        val totalOrders: String,
        val totalOrdersValue: String,
        val calendarNotice: String?,
    )
}
