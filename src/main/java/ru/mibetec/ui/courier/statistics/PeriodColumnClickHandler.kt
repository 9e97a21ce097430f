/*
 * Turns a tapped column's date into a CourierStatisticsPeriod that uses the length fixed at
 * construction and a Picked anchor on that date, then passes it to onColumnClicked.
 */
package ru.mibetec.ui.courier.statistics

import org.joda.time.LocalDate

import ru.mibetec.model.courier.statistics.local.CourierStatisticsPeriod

private class PeriodColumnClickHandler(
    private val onColumnClicked: (CourierStatisticsPeriod) -> Unit,
    private val periodLength: CourierStatisticsPeriod.Length
) : (LocalDate) -> Unit {
    override operator fun invoke(date: LocalDate) = onColumnClicked(
        CourierStatisticsPeriod(length = periodLength, anchor = CourierStatisticsPeriod.Anchor.Picked(date))
    )
}
