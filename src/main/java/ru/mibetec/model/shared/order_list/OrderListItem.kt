package ru.mibetec.model.shared.order_list

import org.joda.time.DateTime

/**
 * One entry of the courier's order lists: an order or an order batch. Lists are grouped by day
 * on [nextDate], or [startDate] when the item has no next date.
 */
interface OrderListItem {
    val listItemId: String
    val listItemType: OrderListItemType
    val startDate: DateTime?
    val nextDate: DateTime?
}
