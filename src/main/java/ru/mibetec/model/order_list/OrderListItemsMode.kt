/*
 * Chooses whether the available list mixes orders with batches or shows batches alone.
 */
package ru.mibetec.model.order_list

/** What the available-orders list shows: orders and batches together, or batches only. */
enum class OrderListItemsMode {
    MIXED,
    ONLY_BATCHES,
}
