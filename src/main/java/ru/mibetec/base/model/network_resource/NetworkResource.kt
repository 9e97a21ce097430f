/*
 * Coordinates cache reads and fetches through readCached, fetchRemote and maxAge. load serves
 * fresh cached data or joins the single shared fetch, and falls back to the cache on failure. Each
 * fetch's start and end publishes a Snapshot. Subclasses may keep updatedAt elsewhere by
 * overriding it.
 */
package ru.mibetec.base.model.network_resource

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import org.joda.time.Period
import time.DateTimeProvider

/**
 * Data the backend gives, kept in a cache (a table, memory…) and fetched again once older than
 * its [maxAge]. One fetch at a time: callers asking meanwhile share it. Its state is readable as a
 * [Snapshot] and observable.
 */
abstract class NetworkResource<T : Any>(protected val clock: DateTimeProvider) {

    enum class Source {
        /** The cached data while it is fresh; otherwise fetched (the stale cache if the fetch fails). */
        PREFER_CACHE,
        /** Fetched now (the cache if the fetch fails). */
        PREFER_NETWORK,
    }

    /** When the data was last fetched; null when it hasn't been yet. */
    class Metadata(val updatedAt: DateTime?)

    class Status(val isFetching: Boolean, val error: Throwable?)

    class Snapshot(val data: Any?, val status: Status, val metadata: Metadata)

    class Result(val data: Any?, val metadata: Metadata)

    /** Fetches the data from the backend, stores it in the cache and gives what the cache now holds. */
    protected abstract fun fetchRemote(): Single<T>

    /** What the cache holds; null when it holds nothing. */
    protected abstract fun readCached(): T?

    /** How long fetched data stays fresh; null: for ever. */
    protected abstract fun maxAge(): Period?

    protected open var updatedAt: DateTime? = null

    /**
     * Holds the fetch in progress, shared by all callers. It is read and written only under the
     * instance's lock.
     */
    private var ongoing: Single<T>? = null
    @Volatile private var lastError: Throwable? = null
    private val snapshots = BehaviorSubject.create<Snapshot>()

    val metadata: Metadata get() = Metadata(updatedAt)

    val snapshot: Snapshot
        get() = Snapshot(readCached(), Status(isFetching(), lastError), metadata)

    /**
     * The first item is computed at subscription. After it, the subject replays its latest
     * published snapshot, if any, and then emits new ones.
     */
    fun observeSnapshots(): Observable<Snapshot> = snapshots.startWith(Observable.fromCallable { snapshot })

    @Synchronized private fun isFetching() = ongoing != null

    /**
     * Example: data fetched at 10:00 with a maxAge of 15 minutes is fresh at 10:10 and stale at
     * 10:20. Data is never fresh before a first fetch.
     */
    fun isFresh(): Boolean {
        val updated = updatedAt ?: return false
        val maxAge = maxAge() ?: return true
        return updated.plus(maxAge).isAfter(clock.now())
    }

    @JvmOverloads
    fun load(source: Source = Source.PREFER_CACHE): Single<T> = Single.defer {
        // Only PREFER_CACHE reads the cache first, and only while the data is fresh. A fresh but
        // empty cache still fetches.
        val cached = if (source == Source.PREFER_CACHE && isFresh()) readCached() else null
        if (cached != null) {
            Single.just(cached)
        } else {
            // On failure, any cached value, even a stale one, is returned instead. With an empty
            // cache the fetch's error is passed on.
            fetchShared().onErrorResumeNext { e: Throwable -> readCached()?.let { Single.just(it) } ?: Single.error(e) }
        }
    }

    /** Like [load], with the data's [Metadata]. */
    @JvmOverloads
    fun fetch(source: Source = Source.PREFER_CACHE): Single<Result> = load(source).map { Result(it, metadata) }

    /** Fetches the data again in the background; a failure shows in the [Snapshot]'s status. */
    fun refresh() {
        // Subscribing starts the shared fetch. The outcome reaches observers through publish.
        fetchShared().subscribe({}, {})
    }

    private fun fetchShared(): Single<T> {
        val single = synchronized(this) {
            // cache() makes one shared subscription that starts with the first subscriber, so
            // fetchRemote runs once however many callers join.
            ongoing ?: fetchRemote()
                .doOnSuccess {
                    updatedAt = clock.now()
                    lastError = null
                }
                .doOnError { lastError = it }
                .doFinally {
                    // ongoing is cleared first, so the final snapshot shows isFetching false
                    // together with the new data or error.
                    synchronized(this) { ongoing = null }
                    publish()
                }
                .cache()
                .also { ongoing = it }
        }
        // Observers see isFetching true even before anyone subscribes.
        publish()
        return single
    }

    private fun publish() {
        snapshots.onNext(snapshot)
    }
}
