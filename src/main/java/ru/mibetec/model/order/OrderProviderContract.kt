package ru.mibetec.model.order

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.shared.order_list.OrderListItemChange

/** The courier's orders as screens and other providers read and change them. */
interface OrderProviderContract {
    /** The order as last known, loading it when it is not known yet. */
    fun getOrder(orderId: String): Single<Order>

    /** Loads the order from the server and stores it. */
    fun refreshOrder(orderId: String): Single<Order>

    /** Like [refreshOrder], for callers that do not wait: a failure is only logged. */
    fun reloadOrder(orderId: String)

    /** The order now and on every change; nothing until it is known. */
    fun observeOrder(orderId: String): Observable<Order>

    /** Stores [orders] as they are, replacing the copies with the same ids. */
    fun updateOrders(orders: List<Order>, origin: OrderListItemChange.Origin): Completable
}
