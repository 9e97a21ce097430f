/*
 * Decides whether an order has changed since the courier accepted it, using the seen copy of each
 * order stored by id. findPreviousVersion looks up that copy and compares it with the current one
 * after comparable has blanked fields that change without any edit to the order. Only a real
 * difference returns the seen copy. versionOf and find both route to the same check.
 */
package ru.mibetec.model.order.version_history

import ru.mibetec.model.order.local.Order
import ru.mibetec.model.shared.order_list.OrderListItem

/**
 * The versions of the courier's orders the courier has seen (accepted), by order id. An order
 * whose current copy differs from its seen version has changes to show.
 */
class OrderVersions(private val versions: Map<String, Order>) {

    /** The seen version of [order] when the order has changed since; null otherwise. */
    fun findPreviousVersion(order: Order): Order? {
        // An id that is not in the map gives null, whatever the current order holds.
        val seen = versions[order.id] ?: return null
        // Example: two copies that differ only in updatedAt and point arrival times compare equal,
        // so the result is null. A difference in any other field returns the seen copy.
        return seen.takeIf { comparable(it) != comparable(order) }
    }

    /** [findPreviousVersion] for a list item; items other than orders have no versions. */
    fun versionOf(item: OrderListItem): Order? = (item as? Order)?.let { findPreviousVersion(it) }

    /**
     * Gives the same result as findPreviousVersion.
     */
    fun find(order: Order): Order? = findPreviousVersion(order)

    /**
     * True whenever a seen copy is stored, even when it equals the current order, unlike
     * findPreviousVersion.
     */
    internal fun has(orderId: String) = versions.containsKey(orderId)

    // When the copy was received, whether it was opened and how far the courier has got with its
    // points (arrived, started, checked in) are no changes of the order itself.
    private fun comparable(order: Order) = order.copy(
        updatedAt = null,
        isViewedByCourier = false,
        points = order.points.map { it.copy(arrivalDateTime = null, courierStartDateTime = null, courierFinishDateTime = null) },
    )
}
