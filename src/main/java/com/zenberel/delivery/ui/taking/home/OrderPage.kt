/*
 * Declaration order is the tab order, because OrdersPresenter passes values() straight to the
 * view.
 */
package com.zenberel.delivery.ui.taking.home

/**
 * A page of the orders tab: the available orders (the list or the map), the available batches,
 * the active orders and the completed ones. The main screen opens one from a link or a push.
 */
enum class OrderPage {
    AVAILABLE_ORDERS,
    AVAILABLE_BATCHES,
    ACTIVE,
    COMPLETED,
}
