/*
 * Holds order batches and the available-list info in memory, with every method that touches them
 * synchronized on the DAO. Each change to the batch map publishes the full sorted list to a
 * BehaviorSubject, so an observer gets the current list on subscribing and again after each
 * change. Saving the info publishes nothing.
 */
package storage

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.math.BigDecimal
import ru.mibetec.model.order.local.OrdersHiddenReason
import ru.mibetec.model.order_batch.local.OrderBatch

/** What the server said of the available-batches list besides the batches. */
data class OrderBatchInfo(
    val id: Long,
    val hiddenReason: OrdersHiddenReason?,
    val courierDebt: BigDecimal?,
    val refreshId: String?,
)

/**
 * The stored order batches, by id, and the info of the available list. Kept in memory for the
 * database's lifetime (AppDatabase.orderBatchDao): the batches are fetched again on each start.
 */
class OrderBatchDao {
    /**
     * Replacing a value keeps its insertion place, and sortedBy is stable, so batches with an
     * equal sortOrder stay in first-insertion order.
     */
    private val batches = LinkedHashMap<Long, OrderBatch>()
    private var info: OrderBatchInfo? = null
    private val changes = BehaviorSubject.createDefault<List<OrderBatch>>(emptyList())

    @Synchronized
    fun getBatches(status: OrderBatch.Status): List<OrderBatch> =
        batches.values.filter { it.status == status }.sortedBy { it.sortOrder ?: Int.MAX_VALUE }

    /**
     * A null sortOrder sorts as Int.MAX_VALUE, so it comes last: sortOrders 2, null and 1 come out
     * as 1, 2, null.
     */
    @Synchronized
    fun getAll(): List<OrderBatch> = batches.values.sortedBy { it.sortOrder ?: Int.MAX_VALUE }

    @Synchronized
    fun getBatchById(batchId: Long): OrderBatch? = batches[batchId]

    /** Inserts the batches, replacing stored ones with the same id. */
    @Synchronized
    fun insertBatches(list: List<OrderBatch>) {
        list.forEach { batches[it.id] = it }
        // Publishes even for an empty list.
        publish()
    }

    @Synchronized
    fun clearBatches(status: OrderBatch.Status) {
        // Removing through the values view deletes the entries from the map itself.
        batches.values.removeAll { it.status == status }
        publish()
    }

    @Synchronized
    fun deleteBatch(batchId: Long) {
        batches.remove(batchId)
        // Publishes even when no batch had this id.
        publish()
    }

    @Synchronized
    fun getInfo(): OrderBatchInfo? = info

    @Synchronized
    fun saveInfo(info: OrderBatchInfo) {
        this.info = info
    }

    /** Every stored batch, now and after each change. */
    fun observeBatches(): Observable<List<OrderBatch>> = changes

    /**
     * Called inside the synchronized writers, so emissions follow the order of changes and
     * subscribers run on the writing thread while the lock is held.
     */
    private fun publish() = changes.onNext(getAll())
}
