/*
 * Plain data that the list presenter builds in emptyState and the view draws. Only the first-load
 * state has isLoading true, turns pull-to-refresh off and carries no message or button.
 */
package com.zenberel.delivery.ui.orders.available.list

/**
 * What the available list shows in place of orders: a [header] and [message], a spinner while
 * [isLoading], and a [button] leading to what would bring orders.
 */
data class AvailableOrdersEmptyState(
    val header: CharSequence?,
    val message: CharSequence?,
    val isLoading: Boolean,
    val isPullToRefreshEnabled: Boolean,
    val button: Button?,
) {
    data class Button(val text: CharSequence, val action: Action)

    /** Where the button leads. */
    enum class Action {
        ENABLE_LOCATION,
        OPEN_FILTERS,
        TOP_UP_BALANCE,
        REFRESH,
    }
}
