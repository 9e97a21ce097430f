package ru.mibetec.ui.courier.statistics

import kotlinx.coroutines.flow.FlowCollector

private class SelectedPageCollector(
    private val state: CourierStatisticsState,
    private val onPointTap: (CourierStatisticsState.GraphPointTap) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onPageChanged(value)
    }

    // Only a page other than the already selected one is reported.
    suspend fun onPageChanged(index: Int) {
        if (index != state.selectedPage) {
            // The page index doubles as the periodOptions index, so it must be in range.
            val point = state.periodOptions[index]
            onPointTap(point)
        }
    }
}
