/*
 * Keeps a growing list of pages in memory. load and loadMore choose between the cached list, the
 * first page and the next page, and update records the result and the end-of-list flag and then
 * notifies observers.
 */
package ru.mibetec.base.model.network_resource

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import org.joda.time.Period
import time.DateTimeProvider

/**
 * A list the backend gives page by page ([perPage] elements), kept in memory. [load] gives the
 * loaded pages while younger than [ttl], otherwise the first page anew; [loadMore] adds the page
 * after the last element ([keyOf] names elements to the backend).
 */
abstract class InMemoryPagedNetworkResource<K, T>(private val clock: DateTimeProvider) {

    abstract val perPage: Int

    abstract val ttl: Period

    abstract fun keyOf(element: T): K

    /** The page after the element [key]; the first page for null. */
    abstract fun fetchPageAfter(key: K?): Single<List<T>>

    /** The pages loaded so far; null before the first. */
    @Volatile
    var data: List<T>? = null
        private set

    /** Whether the backend may have more after the loaded pages. */
    @Volatile
    var hasMore: Boolean = true
        private set

    @Volatile
    private var loadedAt: DateTime? = null
    private val updates = BehaviorSubject.create<List<T>>()

    fun observeData(): Observable<List<T>> = updates.hide()

    /**
     * The list is fresh while loadedAt plus ttl is after now. With a 5-minute ttl and pages loaded
     * at 10:00, a call at 10:04 returns them and one at 10:06 fetches the first page again.
     */
    fun load(): Single<List<T>> = Single.defer {
        val loaded = data
        val at = loadedAt
        if (loaded != null && at != null && at.plus(ttl).isAfter(clock.now())) {
            Single.just(loaded)
        } else {
            reload()
        }
    }

    /** Drops the loaded pages for the first page anew. */
    fun reload(): Single<List<T>> = fetchPageAfter(null).map { page ->
        loadedAt = clock.now()
        // Both arguments are the page: the list restarts from it, and its size decides hasMore.
        update(page, page)
    }

    fun loadMore(): Single<List<T>> = Single.defer {
        val loaded = data
        if (loaded == null) {
            reload()
        } else if (!hasMore) {
            Single.just(loaded)
        } else {
            // An empty loaded list gives a null key, so the first page is fetched again.
            fetchPageAfter(loaded.lastOrNull()?.let { keyOf(it) }).map { page ->
                val known = loaded.map { keyOf(it) }.toSet()
                // Already-known keys are dropped, but hasMore is judged on the raw page. With
                // perPage 20, a page of 20 holding 3 known elements adds 17 and keeps hasMore
                // true.
                update(loaded + page.filter { keyOf(it) !in known }, page)
            }
        }
    }

    @Synchronized
    private fun update(list: List<T>, page: List<T>): List<T> {
        data = list
        hasMore = page.size >= perPage
        updates.onNext(list)
        return list
    }
}
