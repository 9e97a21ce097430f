/*
 * Keeps the orders in memory as a map from id to order, held in a BehaviorSubject. Server answers
 * that carry an order feed the map, and so does updateOrders. store() is the only place that
 * merges into the map. It also saves to the optional DAO and emits on the change stream, so
 * observeOrder and observeChanges see every write. A second map tracks each order's loading state
 * for loadOrder. getOrder reads the map first and falls back to the server. refreshOrder and
 * reloadOrder always go to the server. Both maps are rebuilt under the instance lock, so
 * concurrent writers do not drop each other's entries.
 */
package ru.mibetec.model.order

import android.location.Location
import api.OrderApi
import api.OrderIdRequest
import api.PointArrivalRequest
import ep.OrderMapper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import repository.Repository
import ru.mibetec.base.logging.Log
import ru.mibetec.model.order.local.ArrivalStatus
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrderDao
import ru.mibetec.model.shared.order_list.OrderListItemChange
import time.DateTimeProvider

/**
 * Holds the orders the courier has seen, by id, and keeps them in step with the server: each
 * answer that carries an order replaces the stored copy, and observers get the new one.
 */
class OrderProvider(
    private val api: OrderApi,
    private val clock: DateTimeProvider,
    /** Where each stored order is also saved, for providers that read orders from the database. */
    private val dao: OrderDao? = null,
) : OrderProviderContract, Repository {

    /** Whether an order is being loaded from the server, and the last load's failure. */
    data class LoadingState(val isLoading: Boolean, val error: Throwable?)

    /**
     * Starts as an empty map so that value!! never fails. Each store replaces the map with a new
     * one, so subscribers always receive a whole snapshot.
     */
    private val orders = BehaviorSubject.createDefault<Map<String, Order>>(emptyMap())
    /**
     * An id missing from this map reads as not loading with no error, both here and in
     * observeLoading.
     */
    private val loading = BehaviorSubject.createDefault<Map<String, LoadingState>>(emptyMap())
    /**
     * A publish subject keeps no history, so a subscriber gets only the changes stored after it
     * subscribes.
     */
    private val changes = PublishSubject.create<Pair<List<Order>, OrderListItemChange.Origin>>()

    /** The stored order, or null when it has not been loaded. */
    fun getCachedOrder(orderId: String): Order? = orders.value!![orderId]

    /**
     * defer moves the cache check to subscription time. A Single built before the order was stored
     * still uses the stored copy when subscribed later.
     */
    override fun getOrder(orderId: String): Single<Order> = Single.defer {
        getCachedOrder(orderId)?.let { Single.just(it) } ?: loadOrder(orderId)
    }

    /** Loads the order from the server, stores it and reports the loading state meanwhile. */
    fun loadOrder(orderId: String): Single<Order> = api.getOrder(orderId)
        .doOnSubscribe { setLoading(orderId, LoadingState(true, null)) }
        .map { response ->
            val dto = response.order ?: throw NoSuchElementException("No order $orderId in the answer")
            // The server's time of the answer goes to the mapper with the order. When the answer
            // has no time, the device clock's now is used.
            OrderMapper.map(dto, serverTimeOf(response.serverDatetime))
        }
        .doOnSuccess { order ->
            store(listOf(order), OrderListItemChange.Origin.REMOTE)
            // Loading is cleared only after the order is stored. An observer that sees isLoading
            // false can therefore already read the new order.
            setLoading(orderId, LoadingState(false, null))
        }
        .doOnError { setLoading(orderId, LoadingState(false, it)) }

    /**
     * Unlike getOrder, never uses the stored copy.
     */
    override fun refreshOrder(orderId: String): Single<Order> = loadOrder(orderId)

    /**
     * Subscribes on its own and keeps no handle. The loaded order reaches callers only through
     * observeOrder and observeChanges.
     */
    override fun reloadOrder(orderId: String) {
        loadOrder(orderId).subscribe({ }, { Log.error("Failed to reload order $orderId", it) })
    }

    /**
     * The subject replays its current map, so a subscriber gets the stored copy at once. After
     * that it gets each new copy that is not equal to the last one. Data class equality makes
     * stores of other orders, or of an identical copy, emit nothing here.
     */
    override fun observeOrder(orderId: String): Observable<Order> =
        orders.filter { it.containsKey(orderId) }.map { it.getValue(orderId) }.distinctUntilChanged()

    fun observeLoading(orderId: String): Observable<LoadingState> =
        loading.map { it[orderId] ?: LoadingState(false, null) }.distinctUntilChanged()

    /**
     * The store runs on subscription, not when this method is called. An empty list stores nothing
     * and emits no change.
     */
    override fun updateOrders(orders: List<Order>, origin: OrderListItemChange.Origin): Completable =
        Completable.fromAction { store(orders, origin) }

    /** Tells the server the courier opened the order. */
    fun markViewed(orderId: String): Completable = api.markViewed(OrderIdRequest(orderId))

    /** Accepts the changes the client made to [order]; the server's copy then counts as seen. */
    fun acceptChanges(order: Order): Completable = api.acceptChanges(OrderIdRequest(order.id))
        .andThen(Completable.defer { loadOrder(order.id).ignoreElement() })

    /**
     * Reports the courier at the point from [location]. Answers the order as it is afterwards and
     * what the server made of the arrival.
     */
    fun confirmArrival(orderId: String, pointId: String, location: Location): Single<Pair<Order, ArrivalStatus>> =
        api.confirmArrival(PointArrivalRequest(orderId, pointId, location.latitude, location.longitude))
            .map { response ->
                val dto = response.order ?: throw NoSuchElementException("No order $orderId in the answer")
                val order = OrderMapper.map(dto, serverTimeOf(response.serverDatetime))
                // The order is stored before the pair is returned, so observers see the new copy
                // no later than the caller does.
                store(listOf(order), OrderListItemChange.Origin.REMOTE)
                // A missing arrival status, or one the app does not know, is reported as ON_TIME.
                order to (ArrivalStatus.fromValue(response.arrivalStatus) ?: ArrivalStatus.ON_TIME)
            }

    /** The orders stored or changed, with where the change came from. */
    fun observeChanges(): Observable<Pair<List<Order>, OrderListItemChange.Origin>> = changes

    /** The server's time of an answer, or now when it gives none. */
    fun serverTimeOf(value: String?): DateTime = value?.let { DateTime.parse(it) } ?: clock.now()

    /**
     * Orders in changed replace stored ones with the same id. When changed holds the same id
     * twice, associateBy keeps the last one.
     */
    private fun store(changed: List<Order>, origin: OrderListItemChange.Origin) {
        // Returns before anything happens, so neither the DAO nor change listeners see an empty
        // change.
        if (changed.isEmpty()) return
        // The read of the current map and the write of the merged one happen under one lock.
        // Otherwise two stores could each build on the same old map, and one's orders would be
        // lost.
        synchronized(this) {
            orders.onNext(orders.value!! + changed.associateBy { it.id })
        }
        // The DAO, when given, is saved after the in-memory map is updated, outside the lock.
        dao?.saveOrders(changed)
        // Listeners such as the version history run when the map already holds these orders, so
        // getCachedOrder returns them.
        changes.onNext(changed to origin)
    }

    /**
     * Uses the same instance lock as store, so the read and rewrite of the loading map cannot
     * interleave with another update.
     */
    private fun setLoading(orderId: String, state: LoadingState) = synchronized(this) {
        loading.onNext(loading.value!! + (orderId to state))
    }
}
