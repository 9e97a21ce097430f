/*
 * Backs NetworkResource with the database. A fetch writes the answer inside a transaction and then
 * reads the stored data back as its result. Fetch times live in a process-wide map shared by all
 * instances.
 */
package ru.mibetec.base.model.network_resource

import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.Period
import ru.mibetec.base.model.database.Database
import time.DateTimeProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * A [NetworkResource] whose cache is the app's database: [fetchFromNetwork] gets the answer
 * ([R]), [onNetworkResponse] stores it (in one transaction), [loadFromDatabase] reads the data
 * ([D]) back. [key] names the stored data among that of its class (the time of its last fetch is
 * kept under it for the app's run, so new instances for the same data know it).
 */
abstract class RoomNetworkResource<D : Any, R : Any>(
    clock: DateTimeProvider,
    private val db: Database,
    private val key: String,
) : NetworkResource<D>(clock) {

    /** The data as last read from the database. */
    protected var cachedData: D? = null

    protected abstract fun fetchFromNetwork(): Single<R>

    /** How long the stored data stays fresh; null: for ever. */
    abstract fun getRefreshPeriod(): Period?

    protected abstract fun onNetworkResponse(response: R)

    protected abstract fun loadFromDatabase(): D?

    private val updateKey get() = javaClass.name + "#" + key

    /**
     * The value is kept under the class name and key. After a process restart it is null, so the
     * first load always fetches.
     */
    override var updatedAt: DateTime?
        get() = updateTimes[updateKey]
        set(value) {
            if (value == null) updateTimes.remove(updateKey) else updateTimes[updateKey] = value
        }

    final override fun fetchRemote(): Single<D> = fetchFromNetwork().map { response ->
        db.runInTransaction { onNetworkResponse(response) }
        // If nothing can be read back, the fetch fails with IllegalStateException, and load then
        // falls back to whatever readCached gives.
        loadFromDatabase()?.also { cachedData = it } ?: throw IllegalStateException("Nothing stored for $updateKey")
    }

    /**
     * Once a value has been read, later calls return it without touching the database until the
     * next fetch replaces it.
     */
    final override fun readCached(): D? = cachedData ?: loadFromDatabase()?.also { cachedData = it }

    final override fun maxAge(): Period? = getRefreshPeriod()

    private companion object {
        val updateTimes = ConcurrentHashMap<String, DateTime>()
    }
}
