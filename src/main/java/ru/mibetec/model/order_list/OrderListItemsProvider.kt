/*
 * Holds the active and available order lists as BehaviorSubjects and keeps them in step with the
 * order provider. Loads write their orders there, and the provider's change stream comes back
 * through applyChanges. Active loads are shared through ongoing, so concurrent callers get one
 * request, and updateOrders skips loading within a minute of the last success. Available batches
 * come from injected functions, so this class only starts their loads and merges their stream.
 * Each state change goes through setState or setAvailable under the instance lock.
 */
package ru.mibetec.model.order_list

import api.OrderApi
import api.TrackOpenRequest
import ep.OrderMapper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import repository.Repository
import ru.mibetec.base.logging.Log
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrdersHiddenReason
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_list.local.RefreshId
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.shared.order_list.OrderListItemChange
import ru.mibetec.model.shared.order_list.OrderListItemType
import time.DateTimeProvider

/**
 * The courier's active order list: loaded from the server, kept in step with every order the
 * order provider stores, and emitted with the list's state (when it was last loaded, whether a
 * load runs, when one last failed). It also starts the loads of the available orders and batches.
 */
class OrderListItemsProvider(
    private val api: OrderApi,
    private val orderProvider: OrderProvider,
    private val clock: DateTimeProvider,
    /** Loads the available batches (the batch repository's updateAvailableBatches). */
    private val updateAvailableBatches: (OrdersUpdateContext) -> Completable,
    /** Loads one batch again (the batch repository's refreshBatch). */
    private val refreshBatch: (Long) -> Single<OrderListItem>,
    /** The available batches as the batch repository has them. */
    private val availableBatches: () -> Observable<List<OrderListItem>> = { Observable.just(emptyList()) },
) : Repository {

    /** The list's state: last successful load, last failure, whether a load runs now. */
    data class ListState(
        val lastUpdatedAt: DateTime?,
        val lastErrorAt: DateTime?,
        val isLoading: Boolean,
        val refreshId: RefreshId?,
    )

    // Pairs the state with the items, so subscribers get both in one emission; it starts empty and
    // not loading.
    private val active = BehaviorSubject.createDefault<Pair<ListState, List<OrderListItem>>>(
        ListState(null, null, false, null) to emptyList()
    )

    /** The available orders as last loaded, with why the server hides them, if it does. */
    data class AvailableOrders(val state: ListState, val orders: List<Order>, val hiddenReason: OrdersHiddenReason?)

    // The available orders start the same way, with no hidden reason.
    private val available = BehaviorSubject.createDefault(AvailableOrders(ListState(null, null, false, null), emptyList(), null))

    /** The courier's completed orders, page by page. */
    val completedOrders = CompletedOrders(api, orderProvider::serverTimeOf)

    /** A load of the active list in flight, shared by whoever asks meanwhile. */
    private var ongoing: Single<List<OrderListItem>>? = null

    init {
        // The subscription is not kept, so it lasts as long as the provider's stream. If that
        // stream fails, the error is only logged and later changes no longer reach the lists.
        orderProvider.observeChanges().subscribe({ (orders, _) -> applyChanges(orders) }, { Log.error("Order list stopped following orders", it) })
    }

    /** The active list with its state, now and on every change. */
    fun observeOrders(): Observable<Pair<ListState, List<OrderListItem>>> = active

    // An alias of observeOrders: same subject, same emissions.
    fun observeState(): Observable<Pair<ListState, List<OrderListItem>>> = observeOrders()

    // Another alias of observeOrders.
    fun observeActiveOrders(): Observable<Pair<ListState, List<OrderListItem>>> = observeOrders()

    // Reads only the current value; before the first load the empty list gives false.
    fun hasActiveOrders(): Boolean = active.value!!.second.isNotEmpty()

    /** Loads the active list from the server now; the load runs even if nobody subscribes. */
    fun refreshOrders(): Single<List<OrderListItem>> {
        // Under the lock, a load already running is reused or a new one is stored, so two callers
        // at once share one request.
        val load = synchronized(this) {
            // cache() lets later subscribers reuse the result instead of requesting again;
            // doFinally clears ongoing when the request ends, so the next call starts a new one.
            ongoing ?: queryActive().doFinally { synchronized(this) { ongoing = null } }.cache().also { ongoing = it }
        }
        // This subscription starts the request, so a caller that ignores the returned Single still
        // triggers it; errors here are only logged.
        load.subscribe({ }, { Log.error("Failed to refresh the active orders", it) })
        // Callers that subscribe later get the cached result or error.
        return load
    }

    // Gives the same result as refreshOrders.
    fun refreshItems(): Single<List<OrderListItem>> = refreshOrders()

    /** Loads the active list unless it was loaded within the last minute; answers the list. */
    fun updateOrders(): Single<List<OrderListItem>> = Single.defer {
        val (state, items) = active.value!!
        val updatedAt = state.lastUpdatedAt
        // Example: loaded at 10:00:30 and asked at 10:01:00, 10:01:30 is still after now, so the
        // listed items return without a request. At 10:01:30 or later, or when never loaded, the
        // list reloads.
        if (updatedAt != null && updatedAt.plusMinutes(1).isAfter(clock.now())) Single.just(items) else refreshOrders()
    }

    /** Marks the active list stale and loads it again. */
    fun invalidate() {
        // Clearing lastUpdatedAt makes the next updateOrders reload even if the load below fails.
        setState { it.copy(lastUpdatedAt = null) }
        // Errors of this load are logged inside refreshOrders.
        refreshOrders()
    }

    /**
     * Loads the available orders (stored with the order provider) in [mode] MIXED, and the
     * available batches in either mode, telling the server why through [context].
     */
    fun refresh(mode: OrderListItemsMode, context: OrdersUpdateContext) {
        // In ONLY_BATCHES mode no available orders are requested.
        if (mode == OrderListItemsMode.MIXED) {
            refreshAvailable(context).subscribe({ }, { Log.error("Failed to refresh the available orders", it) })
        }
        // Batches are loaded in both modes, independently of the orders' load.
        updateAvailableBatches(context)
            .subscribe({ }, { Log.error("Failed to refresh the available batches", it) })
    }

    /** Loads the available orders (stored with the order provider too); answers them. */
    fun refreshAvailable(context: OrdersUpdateContext): Single<AvailableOrders> =
        api.queryOrders(Order.Type.AVAILABLE.value, context.label)
            .doOnSubscribe { setAvailable { it.copy(state = it.state.copy(isLoading = true)) } }
            .map { response ->
                val updatedAt = orderProvider.serverTimeOf(response.serverDatetime)
                // The orders are stamped with the server time of the response.
                val orders = response.orders.orEmpty().map { OrderMapper.map(it, updatedAt) }
                // Blocks the mapping thread until the order provider has stored the orders; their
                // change then arrives through applyChanges.
                orderProvider.updateOrders(orders, OrderListItemChange.Origin.REMOTE).blockingAwait()
                // A successful load clears the error time and the loading flag.
                val state = ListState(clock.now(), null, false, response.refreshId?.let(::RefreshId))
                // The new value replaces the previous one outright, order list included.
                AvailableOrders(state, orders, OrdersHiddenReason.fromDto(response.hiddenReason)).also { loaded -> setAvailable { loaded } }
            }
            .doOnError { setAvailable { it.copy(state = it.state.copy(isLoading = false, lastErrorAt = clock.now())) } }

    /** The available orders now and on every change. */
    fun observeAvailable(): Observable<AvailableOrders> = available

    /** The available items of [mode]: the orders and batches, or the batches only. */
    fun observeAvailableItems(mode: OrderListItemsMode): Observable<List<OrderListItem>> = when (mode) {
        // Emits only after both sources have emitted once; orders come first, then batches.
        OrderListItemsMode.MIXED -> Observable.combineLatest(available, availableBatches()) { orders, batches -> orders.orders + batches }
        // The available orders are not used in this mode.
        OrderListItemsMode.ONLY_BATCHES -> availableBatches()
    }

    /** Loads one item of a list opened with [refreshId] again. */
    fun refreshItem(itemId: String, type: OrderListItemType, refreshId: RefreshId): Single<OrderListItem> = when (type) {
        // Fetches the order through the order provider; the id stays text.
        OrderListItemType.ORDER -> orderProvider.refreshOrder(itemId).map { it as OrderListItem }
        // The id is parsed when refreshItem is called, so a non-numeric id throws
        // NumberFormatException there rather than through the Single.
        OrderListItemType.BATCH -> refreshBatch(itemId.toLong())
    }.doOnSuccess { trackOpenRequest(itemId, type, refreshId).subscribe({ }, { Log.error("Failed to track opening $itemId", it) }) }

    /** Tells the server the courier opened the item of the list with [refreshId]. */
    fun trackOpen(itemId: Long, type: OrderListItemType, refreshId: RefreshId?): Completable =
        trackOpenRequest(itemId.toString(), type, refreshId)

    // The type is sent as its enum name in lower case, for example BATCH as "batch"; a null
    // refreshId is sent as null.
    private fun trackOpenRequest(itemId: String, type: OrderListItemType, refreshId: RefreshId?): Completable =
        api.trackOpen(TrackOpenRequest(itemId, type.name.lowercase(), refreshId?.value))

    // Always uses the AUTO_BY_UI label, whatever triggered the load.
    private fun queryActive(): Single<List<OrderListItem>> = api.queryOrders(Order.Type.ACTIVE.value, OrdersUpdateContext.AUTO_BY_UI.label)
        .doOnSubscribe { setState { it.copy(isLoading = true) } }
        .map { response ->
            val updatedAt = orderProvider.serverTimeOf(response.serverDatetime)
            val orders = response.orders.orEmpty().map { OrderMapper.map(it, updatedAt) }
            // The list is set before the orders are stored, so that the store's change keeps it.
            synchronized(this) {
                // The previous lastErrorAt is kept; only a failure sets it.
                active.onNext(ListState(clock.now(), active.value!!.first.lastErrorAt, false, response.refreshId?.let(::RefreshId)) to orders)
            }
            // Blocks until the orders are stored. applyChanges then leaves the list as it is,
            // since it already holds these orders.
            orderProvider.updateOrders(orders, OrderListItemChange.Origin.REMOTE).blockingAwait()
            // Answers the loaded list, not the list as it stands after applyChanges.
            orders as List<OrderListItem>
        }
        .doOnError { setState { it.copy(isLoading = false, lastErrorAt = clock.now()) } }

    /**
     * Replaces the listed copies of changed orders; an order no longer active leaves the active
     * list, one no longer available the available list.
     */
    private fun applyChanges(orders: List<Order>) = synchronized(this) {
        // Any changed order whose type is no longer AVAILABLE leaves the available list.
        val taken = orders.filter { it.type != Order.Type.AVAILABLE }.map { it.id }.toSet()
        setAvailable { it.copy(orders = it.orders.filter { order -> order.id !in taken }) }
        val (state, items) = active.value!!
        val changed = orders.associateBy { it.id }
        // Example: A and B are listed as active; a change makes B completed and adds C as active.
        // B maps to null and is removed, A stays and C is appended, giving A, C.
        var list = items.mapNotNull { item ->
            val order = (item as? Order)?.let { changed[it.id] } ?: return@mapNotNull item
            // A changed order keeps its place only while it is still ACTIVE; items that are not
            // orders pass through unchanged.
            order.takeIf { it.type == Order.Type.ACTIVE }
        }
        // New active orders go to the end, in the order of the change.
        val added = orders.filter { it.type == Order.Type.ACTIVE && list.none { item -> item is Order && item.id == it.id } }
        list = list + added
        // Emits only on a real change, so an unchanged store does not wake subscribers.
        if (list != items) active.onNext(state to list)
    }

    // Applies change to the current value under the lock; an equal result is not emitted.
    private fun setAvailable(change: (AvailableOrders) -> AvailableOrders) = synchronized(this) {
        val changed = change(available.value!!)
        if (changed != available.value) available.onNext(changed)
    }

    // Unlike setAvailable, this always emits, even when the state is unchanged.
    private fun setState(change: (ListState) -> ListState) = synchronized(this) {
        val (state, items) = active.value!!
        active.onNext(change(state) to items)
    }
}
