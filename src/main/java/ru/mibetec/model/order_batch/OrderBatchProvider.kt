/*
 * Implements the batch repository on top of the batch API, the database's OrderBatchDao and two
 * kinds of network resources: one for the available list and one per batch id. Reads go through
 * the resources, which serve from the store or fetch from the server. Writes such as status
 * changes and list changes go straight to the DAO, inside a transaction where several rows change.
 * When a per-batch resource sees a batch become ACTIVE, or refreshBatch is asked to, the batch's
 * orders are pushed to the order provider as remote changes. Load failures are rewrapped as
 * OrderBatchLoadingException with a classified OrderBatchError.
 */
package ru.mibetec.model.order_batch

import api.AbandonOrderBatchRequest
import api.OrderBatchApi
import api.OrderBatchIdRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_batch.local.AbandonOrderBatchReason
import ru.mibetec.model.order_batch.local.AvailableOrderBatchList
import ru.mibetec.model.order_batch.local.AvailableOrderBatchListNetworkResource
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order_batch.local.OrderBatchError
import ru.mibetec.model.order_batch.local.OrderBatchLoadingException
import ru.mibetec.model.order_batch.local.OrderBatchNetworkResource
import ru.mibetec.model.shared.order_list.OrderListItemChange
import storage.OrderBatchDao
import time.DateTimeProvider

/**
 * The order batches: the available list and single batches, fetched from the server and kept in
 * the database's batch store, and what the courier does with a batch (take it, abandon it).
 * The orders of an active batch are handed to the order provider, so they show with the courier's
 * orders.
 */
class OrderBatchProvider(
    private val api: OrderBatchApi,
    private val database: Database,
    private val orderProvider: OrderProvider,
    private val clock: DateTimeProvider,
) : OrderBatchRepository {

    /**
     * One DAO serves the provider's whole lifetime, and every batch read and write below goes
     * through it.
     */
    private val dao = database.getDao(OrderBatchDao::class.java)

    /**
     * The status callback is empty, so updates of the available list trigger nothing else here.
     */
    private val available = AvailableOrderBatchListNetworkResource(api, database, clock) { }

    /**
     * Holds one resource per batch id for the provider's lifetime, so repeated loads of the same
     * batch share that resource's state.
     */
    private val resources = ConcurrentHashMap<Long, OrderBatchNetworkResource>()

    /**
     * On a ConcurrentMap, getOrPut may build a second resource during a race, but only the first
     * one stored is kept and returned.
     */
    private fun resource(batchId: Long) = resources.getOrPut(batchId) {
        // The callback receives the batch, a second value it ignores, and the new status; only a
        // change to ACTIVE is acted on.
        OrderBatchNetworkResource(batchId, api, database, clock) { batch, _, newStatus ->
            if (newStatus == OrderBatch.Status.ACTIVE) {
                // The update is subscribed here and both its result and any error are ignored, so
                // the batch load does not wait for the orders to be stored.
                orderProvider.updateOrders(batch.orders, OrderListItemChange.Origin.REMOTE).subscribe({ }, { })
            }
        }
    }

    /**
     * Any error, whatever its type, becomes OrderBatchLoadingException with OrderBatchError.of
     * classifying it; the original error stays as the cause.
     */
    private fun <T> Single<T>.mapLoadingError(): Single<T> =
        onErrorResumeNext { e: Throwable -> Single.error(OrderBatchLoadingException(OrderBatchError.of(e), e)) }

    /**
     * Each snapshot becomes one state. Metadata and status carry over, while the list fields stay
     * null until list data is stored.
     */
    override fun observeAvailableBatches(): Observable<OrderBatchRepository.AvailableBatchesState> =
        available.observeSnapshots().map { snapshot ->
            val list = snapshot.data as AvailableOrderBatchList?
            OrderBatchRepository.AvailableBatchesState(
                lastSuccessfulUpdate = snapshot.metadata.updatedAt,
                lastError = snapshot.status.error,
                isUpdating = snapshot.status.isFetching,
                hiddenReason = list?.hiddenReason,
                courierDebt = list?.courierDebt,
                refreshId = list?.refreshId,
            )
        }

    /**
     * Emits all stored batches of every status; callers filter by status themselves, and the order
     * list module keeps only AVAILABLE ones.
     */
    override fun observeBatches(): Observable<List<OrderBatch>> = dao.observeBatches()

    /** The stored batch with [batchId], on every change; nothing while none is stored. */
    override fun observeBatch(batchId: Long): Observable<OrderBatch?> =
        dao.observeBatches()
            .flatMap { list -> list.firstOrNull { it.id == batchId }?.let { Observable.just(it) } ?: Observable.empty() }
            .distinctUntilChanged()

    /** The batch, from the store while fresh, else from the server. */
    override fun getBatchById(batchId: Long): Single<OrderBatch?> =
        resource(batchId).load().map { it as OrderBatch? }.mapLoadingError()

    /** Sets the stored batch's status, as the server has changed it. */
    override fun setBatchStatus(batchId: Long, status: String): Completable = Completable.fromAction {
        // An id that is not stored is a no-op, so nothing is inserted for an unknown batch.
        val batch = dao.getBatchById(batchId) ?: return@fromAction
        // The status string maps through Status.fromDto, so an unrecognised value is stored as
        // AVAILABLE.
        dao.insertBatches(listOf(batch.copy(status = OrderBatch.Status.fromDto(status))))
    }

    /**
     * The reasons the courier may give for abandoning the batch (the abandon screen's list).
     */
    override fun hideBatch(batchId: Long): Single<List<AbandonOrderBatchReason>> =
        api.getAbandonReasons(batchId).map { response -> response.reasons.orEmpty().map { AbandonOrderBatchReason(it) } }

    /**
     * Abandons the batch [batchId] for the reason [reasonId] (the abandon screen's confirm), then
     * loads the batch again.
     */
    override fun moveOrderToBatch(orderId: Long, batchId: Long): Completable =
        api.abandonBatch(AbandonOrderBatchRequest(orderId, batchId))
            .andThen(Completable.defer { resource(orderId).load(NetworkResource.Source.PREFER_NETWORK).ignoreElement() })

    /** Takes the batch [orderId] (the details screen's accept); gives the taken batch. */
    override fun removeOrderFromBatch(orderId: Long): Single<Any?> =
        api.takeBatch(OrderBatchIdRequest(orderId))
            .flatMap { resource(orderId).load(NetworkResource.Source.PREFER_NETWORK) }
            .map { it as Any? }

    /** The batch fetched from the server now. */
    override fun loadBatch(batchId: Long): Single<OrderBatch?> =
        resource(batchId).load(NetworkResource.Source.PREFER_NETWORK).map { it as OrderBatch? }.mapLoadingError()

    /**
     * The cast only widens the batches to a nullable list, as the interface requires.
     */
    override fun updateAvailableBatches(context: OrdersUpdateContext): Single<List<OrderBatch>?> =
        available.updateAvailableBatches(context).map { it.batches as List<OrderBatch>? }

    /** Stores [orders] as the whole available list. */
    override fun saveAvailableBatches(orders: List<OrderBatch>): Single<List<OrderBatch>?> = Single.fromCallable {
        // The clear and the insert run in one transaction, so they succeed or fail together.
        database.runInTransaction {
            // Only AVAILABLE batches are cleared; active, completed and canceled ones stay stored.
            dao.clearBatches(OrderBatch.Status.AVAILABLE)
            // An empty orders list leaves no available batch stored.
            dao.insertBatches(orders)
        }
        // Answers the input list, not what is read back from the store.
        orders as List<OrderBatch>?
    }

    /**
     * Fetches the batch again; with [needToSaveToHistory] its orders are also stored with the
     * order provider (whose changes the version history follows).
     */
    override fun refreshBatch(batchId: Long, needToSaveToHistory: Boolean): Single<OrderBatch?> =
        loadBatch(batchId).flatMap { batch ->
            if (needToSaveToHistory && batch != null) {
                // Waits until the orders are stored, then answers the same batch.
                orderProvider.updateOrders(batch.orders, OrderListItemChange.Origin.REMOTE).toSingleDefault(batch as OrderBatch?)
            } else {
                // Without the flag, or when the load gave null, the batch is answered as loaded
                // and nothing else is stored.
                Single.just(batch)
            }
        }

    /** Stores changed batches and drops removed ones; other items are the order provider's. */
    override fun applyOrderListChanges(changes: List<OrderListItemChange?>, origin: OrderListItemChange.Origin): Completable =
        Completable.fromAction {
            // All changes run together in one transaction.
            database.runInTransaction {
                // Null entries and items that are not batches are skipped.
                changes.filterNotNull().forEach { change ->
                    val batch = change.item as? OrderBatch ?: return@forEach
                    // A removed change deletes the batch by id; any other change inserts the whole
                    // batch.
                    if (change.removed) dao.deleteBatch(batch.id) else dao.insertBatches(listOf(batch))
                }
            }
        }
}
