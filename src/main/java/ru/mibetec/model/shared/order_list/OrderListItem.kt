/*
 * Gives orders and batches one common shape, so a single list and map can show both.
 */
package ru.mibetec.model.shared.order_list

import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.base.model.location.GeoPoint

/**
 * One entry of the courier's order lists: an order or an order batch. Lists are grouped by day
 * on [nextDate], or [startDate] when the item has no next date.
 */
interface OrderListItem {
    /**
     * Unique only together with listItemType, since an order and a batch may share an id.
     */
    val listItemId: String
    val listItemType: OrderListItemType
    val startDate: DateTime?
    val nextDate: DateTime?

    /** Where the item stands on the available orders' map. */
    val lat: Double
    val lon: Double

    /** Where the item's first point is. */
    val firstPointLocation: GeoPoint

    /** The amount its marker on the map shows. */
    val onMapAmount: BigDecimal
}
