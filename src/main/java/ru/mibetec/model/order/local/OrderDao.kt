/*
 * An in-memory map from order id to the last saved snapshot. Both methods are synchronized on the
 * instance, and each save overwrites the previous snapshot for that id.
 */
package ru.mibetec.model.order.local

/**
 * The last copy of each order saved to the database (AppDatabase.orderDao), by id. Kept in memory
 * for the database's lifetime.
 */
class OrderDao {
    private val orders = HashMap<String, OrderSnapshot>()

    @Synchronized
    fun findOrder(orderId: String): OrderSnapshot? = orders[orderId]

    @Synchronized
    fun saveOrders(list: List<Order>) {
        list.forEach { orders[it.id] = OrderSnapshot(it) }
    }
}
