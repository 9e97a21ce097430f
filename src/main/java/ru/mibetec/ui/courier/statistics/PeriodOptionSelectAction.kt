/*
 * Zero-argument callback that passes the GraphPointTap captured at construction to
 * onOptionSelected each time it runs.
 */
package ru.mibetec.ui.courier.statistics

private class PeriodOptionSelectAction(
    private val onOptionSelected: (CourierStatisticsState.GraphPointTap) -> Unit,
    private val tap: CourierStatisticsState.GraphPointTap
) : () -> Unit {
    override fun invoke() {
        onOptionSelected(tap)
    }
}
