/*
 * Declares the contract for order batches: reactive streams of the available-batch list, of all
 * batches and of single batches, plus one-shot calls that load, refresh, save, hide or change
 * batches and move orders into and out of them. Observers read through the Observable methods,
 * while the Single and Completable calls fetch or write. AvailableBatchesState carries the
 * progress of the available-list refresh next to the list streams.
 */
package ru.mibetec.model.order_batch

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.math.BigDecimal
import org.joda.time.DateTime
import repository.Repository
import ru.mibetec.model.order.local.OrdersHiddenReason
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_batch.local.AbandonOrderBatchReason
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.shared.order_list.OrderListItemChange

interface OrderBatchRepository : Repository {

    fun observeAvailableBatches(): Observable<AvailableBatchesState>

    fun observeBatches(): Observable<List<OrderBatch>>

    fun observeBatch(batchId: Long): Observable<OrderBatch?>

    fun getBatchById(batchId: Long): Single<OrderBatch?>

    fun setBatchStatus(batchId: Long, status: String): Completable

    fun hideBatch(batchId: Long): Single<List<AbandonOrderBatchReason>>

    fun moveOrderToBatch(orderId: Long, batchId: Long): Completable

    fun removeOrderFromBatch(orderId: Long): Single<Any?>

    fun loadBatch(batchId: Long): Single<OrderBatch?>

    fun updateAvailableBatches(context: OrdersUpdateContext): Single<List<OrderBatch>?>

    fun saveAvailableBatches(orders: List<OrderBatch>): Single<List<OrderBatch>?>

    fun refreshBatch(
        batchId: Long,
        needToSaveToHistory: Boolean
    ): Single<OrderBatch?>

    fun applyOrderListChanges(
        changes: List<OrderListItemChange?>,
        origin: OrderListItemChange.Origin
    ): Completable

    /**
     * Snapshot of the available-batch refresh: when it last succeeded, the last failure, whether a
     * refresh is running, and the hidden reason, courier debt and refresh id that come with the
     * list. Every field except isUpdating may be null.
     */
    data class AvailableBatchesState(
        val lastSuccessfulUpdate: DateTime?,
        val lastError: Throwable?,
        val isUpdating: Boolean,
        val hiddenReason: OrdersHiddenReason?,
        val courierDebt: BigDecimal?,
        val refreshId: String?,
    )
}
