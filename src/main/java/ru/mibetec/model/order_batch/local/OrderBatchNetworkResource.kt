/*
 * Caches one batch, keyed by its id, through RoomNetworkResource. It fetches the batch from the
 * API, stores it in the batch table and reads it back by id, returning null when the read fails.
 * Each save passes the new batch to the listener together with its previous and current status.
 */
package ru.mibetec.model.order_batch.local

import api.OrderBatchApi
import api.OrderBatchResponse
import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.Period
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network_resource.RoomNetworkResource
import storage.OrderBatchDao
import time.DateTimeProvider

class OrderBatchNetworkResource(
    private val batchId: Long,
    private val api: OrderBatchApi,
    database: Database,
    clock: DateTimeProvider,
    private val onChangeListener: (OrderBatch, OrderBatch.Status?, OrderBatch.Status) -> Unit
) : RoomNetworkResource<OrderBatch, OrderBatchResponse>(
    clock, database,
    "orderBatch#$batchId"
) {
    private val dao = database.getDao(OrderBatchDao::class.java)
    private val refreshPeriod: Period = Period.minutes(5)

    override fun fetchFromNetwork(): Single<OrderBatchResponse> {
        return api.getBatch(batchId)
    }

    override fun getRefreshPeriod(): Period? = refreshPeriod

    override fun onNetworkResponse(response: OrderBatchResponse) {
        saveResponse(response)
    }

    override fun loadFromDatabase(): OrderBatch? {
        return try {
            dao.getBatchById(batchId)
        } catch (e: Throwable) {
            Log.report(Exception("Cannot restore batch order", e))
            null
        }
    }

    private fun saveResponse(response: OrderBatchResponse) {
        // The old status is read from cachedData before the insert. It is null when nothing is
        // cached, so the first load reports a null old status.
        val oldStatus = cachedData?.status
        // The single-batch response carries no list position, so the cached sort order is kept.
        val sortOrder = cachedData?.sortOrder
        val lastUpdated = response.lastUpdated?.let { DateTime(it) } ?: clock.now()
        val newOrderBatch = OrderBatch.fromDto(response.batch!!, sortOrder, lastUpdated)
        dao.insertBatches(listOf(newOrderBatch))
        onChangeListener(newOrderBatch, oldStatus, newOrderBatch.status)
    }
}
