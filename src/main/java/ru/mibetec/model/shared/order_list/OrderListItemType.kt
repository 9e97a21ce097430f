/*
 * Tells orders from batches in the mixed order lists.
 */
package ru.mibetec.model.shared.order_list

/** What an order list item is. */
enum class OrderListItemType {
    ORDER,
    BATCH,
}
