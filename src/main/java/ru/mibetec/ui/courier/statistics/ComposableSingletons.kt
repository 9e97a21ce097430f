/*
 * Holds composable lambdas that call the courier statistics screen's composables with constant
 * arguments: a summary block, a pair of income cards and a weekly earnings graph. Each lambda only
 * builds its sample data and passes it on, keeping no state between calls.
 */
package ru.mibetec.ui.courier.statistics

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import org.joda.time.LocalDate

object ComposableSingletons {

    object CourierStatisticsLayoutKt {
        /**
         * All fifteen SummaryData values are passed positionally, so their meaning depends on the
         * constructor's parameter order, and reordering same-typed parameters there would move
         * texts or counts into the wrong fields.
         */
        val summaryPreview: @Composable () -> Unit = {
            showAllTimeData(
                summary = CourierStatisticsState.SummaryData(
                    "в DeliveryCo",
                    2,
                    "г",
                    3,
                    "м",
                    23,
                    "д",
                    "c 20 сентября 2021",
                    "Общий доход",
                    "234 321$",
                    "Баллов",
                    "5 123",
                    "Заказов",
                    "3 123",
                    "* Данные на этом экране обновляются один раз в сутки"
                )
            )
        }

        /**
         * The trailing false follows named arguments without a name, which Kotlin accepts only
         * while it stays in its declared position in showTotalEarning's parameter list.
         */
        val incomeCardsPreview: @Composable () -> Unit = {
            showTotalEarning(
                modifier = Modifier.padding(horizontal = 16.dp),
                startSlot = "доход",
                startSlotValue = "$43000",
                endSlot = "баллы",
                endSlotValue = "1200",
                false,
            )
        }
    }

    object CourierStatisticsGraphKt {
        /**
         * Builds seven points with values from 400 to 1000 in steps of 100, so the last column
         * reaches maxValue exactly; only the fourth point (i = 3, value 700) is marked selected.
         */
        val graphPreview: @Composable () -> Unit = {
            CourierStatisticsGraph(
                graph = CourierStatisticsState.PeriodEarnings.Loaded.GraphData(
                    maxValue = BigDecimal.valueOf(1000L),
                    maxValueLabel = "$1000",
                    points = (0..6).map { i ->
                        val dateFrom = LocalDate(2022, 10, 16).plusDays(i * 7)
                        // Each point covers a seven-day span: i = 0 runs from the base date to six
                        // days later, and i = 6 runs from 42 to 48 days after it. The tertiary
                        // label uses only dayOfMonth, so a span that crosses a month end gets a
                        // first number larger than the second.
                        val dateTo = LocalDate(2022, 10, 16).plusDays(i * 7 + 6)
                        CourierStatisticsState.PeriodEarnings.Loaded.GraphData.GraphPoint(
                            primaryLabel = dateFrom,
                            end = dateTo,
                            value = BigDecimal.valueOf(400L + i * 100),
                            secondaryLabel = "мес",
                            tertiaryLabel = "${dateFrom.dayOfMonth}-${dateTo.dayOfMonth}",
                            isSelected = i == 3
                        )
                    }
                ),
                onColumnClicked = {},
            )
        }
    }
}
