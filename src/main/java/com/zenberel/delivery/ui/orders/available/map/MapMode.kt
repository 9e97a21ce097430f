/*
 * Names the two states the available orders map can be in.
 */
package com.zenberel.delivery.ui.orders.available.map

/** What the available orders' map shows: all the orders, or the one picked with its route over them. */
enum class MapMode {
    ORDERS,
    ORDER_SELECTED,
}
