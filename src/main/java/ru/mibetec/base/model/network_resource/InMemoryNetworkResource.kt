/*
 * Adapts a plain fetch to NetworkResource by storing each successful result in a volatile field
 * that acts as the cache.
 */
package ru.mibetec.base.model.network_resource

import io.reactivex.Single
import org.joda.time.Period
import time.DateTimeProvider

/**
 * A [NetworkResource] kept in memory only: [fetchData] gets it, [data] holds it for
 * [cachePeriod].
 */
abstract class InMemoryNetworkResource(clock: DateTimeProvider) : NetworkResource<Any>(clock) {

    @Volatile
    var data: Any? = null
        private set

    protected abstract fun fetchData(): Single<out Any>

    abstract val cachePeriod: Period

    /**
     * The value is stored before subscribers receive it, so readCached already returns it. A
     * failed fetch keeps the previous data.
     */
    final override fun fetchRemote(): Single<Any> = fetchData().map { it as Any }.doOnSuccess { data = it }

    final override fun readCached(): Any? = data

    final override fun maxAge(): Period? = cachePeriod
}
