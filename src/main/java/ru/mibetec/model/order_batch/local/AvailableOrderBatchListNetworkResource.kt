/*
 * Keeps the cached list of available batches in sync with the server through the
 * RoomNetworkResource base class. A network response is turned into OrderBatch rows and an info
 * row, which are written in one transaction that replaces the previous available set, and the new
 * list is then passed to the change listener. loadFromDatabase rebuilds the list and its info from
 * those rows.
 */
package ru.mibetec.model.order_batch.local

import api.OrderBatchApi
import api.OrderBatchesResponse
import io.reactivex.Single
import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.Period
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network_resource.RoomNetworkResource
import ru.mibetec.model.order.local.OrdersHiddenReason
import ru.mibetec.model.order.local.OrdersUpdateContext
import storage.OrderBatchDao
import storage.OrderBatchInfo
import time.DateTimeProvider

class AvailableOrderBatchListNetworkResource(
    private val api: OrderBatchApi,
    private val database: Database,
    clock: DateTimeProvider,
    private val onChangeListener: (List<OrderBatch>) -> Unit
) : RoomNetworkResource<AvailableOrderBatchList, OrderBatchesResponse>(
    clock,
    database,
    OrderBatch.Status.AVAILABLE.toString()
) {
    private val dao = database.getDao(OrderBatchDao::class.java)

    private val refreshPeriod: Period = Period.minutes(3)

    /**
     * Label sent with the next fetch. updateAvailableBatches sets it just before loading, so it
     * holds the value from the most recent caller.
     */
    private var updateContext: OrdersUpdateContext = OrdersUpdateContext.AUTO_BY_UI

    override fun fetchFromNetwork(): Single<OrderBatchesResponse> {
        return api.queryAvailableBatches(updateContext.label)
    }

    override fun getRefreshPeriod(): Period = refreshPeriod

    override fun onNetworkResponse(response: OrderBatchesResponse) {
        saveResponse(response)
    }

    override fun loadFromDatabase(): AvailableOrderBatchList {
        val batches: List<OrderBatch> = try {
            dao.getBatches(OrderBatch.Status.AVAILABLE)
        } catch (e: Throwable) {
            Log.report(Exception("Cannot restore available batch orders", e))
            listOf()
        }
        val info = dao.getInfo()
        return AvailableOrderBatchList(batches, info?.hiddenReason, info?.courierDebt, info?.refreshId)
    }

    private fun saveResponse(response: OrderBatchesResponse) {
        val lastUpdated = response.lastUpdated?.let { DateTime(it) }
        // List position becomes each batch's sort order. When the response has no lastUpdated, the
        // clock is read again for each batch.
        val newOrderBatchList = response.batches!!.mapIndexed { index, dto ->
            OrderBatch.fromDto(dto, index, lastUpdated ?: clock.now())
        }
        val hiddenReason = OrdersHiddenReason.fromDto(response.hiddenReason)
        val courierDebt = response.courierDebt?.let { BigDecimal(it) }
        val info = OrderBatchInfo(
            id = 0L,
            hiddenReason = hiddenReason,
            courierDebt = courierDebt,
            refreshId = response.refreshId
        )
        // Clearing and inserting in one transaction keeps readers from seeing an empty or
        // half-written list.
        database.runInTransaction {
            dao.clearBatches(OrderBatch.Status.AVAILABLE)
            dao.insertBatches(newOrderBatchList)
            dao.saveInfo(info)
        }
        onChangeListener(newOrderBatchList)
    }

    fun updateAvailableBatches(updateContext: OrdersUpdateContext): Single<AvailableOrderBatchList> {
        this.updateContext = updateContext
        return super.load(Source.PREFER_CACHE)
    }


}
