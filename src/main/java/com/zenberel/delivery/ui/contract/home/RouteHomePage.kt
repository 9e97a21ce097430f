/*
 * The order here is the order of the tabs, and the ordinals serve as the pages' stable ids.
 */
package com.zenberel.delivery.ui.contract.home

/** A page of the route tab: the contract's route, the active orders outside it, the completed ones. */
enum class RouteHomePage {
    CONTRACT_ROUTE,
    HANGING_ACTIVE_ORDERS,
    COMPLETED_ORDERS,
}
