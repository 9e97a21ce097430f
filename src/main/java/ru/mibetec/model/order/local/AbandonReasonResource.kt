/*
 * An in-memory network resource for one order's abandon reasons. fetchData supplies the request,
 * cachePeriod is the period the base class is given, and getReasons casts the stored data back to
 * a list.
 */
package ru.mibetec.model.order.local

import ep.Api
import io.reactivex.Single
import org.joda.time.Period
import ru.mibetec.base.model.network_resource.InMemoryNetworkResource
import time.DateTimeProvider

/** The reasons the courier may give for abandoning the order [orderId], fetched from [api] and kept in memory. */
class AbandonReasonResource(
    private val api: Api,
    private val orderId: String,
    clock: DateTimeProvider,
) : InMemoryNetworkResource(clock) {

    override val cachePeriod: Period = Period.minutes(5)

    /**
     * A missing reasons list in the answer becomes an empty list.
     */
    override fun fetchData(): Single<out Any> = api.queryAbandonReasons(orderId).map { it.reasons.orEmpty() }

    /** The reasons fetched last; empty before the first fetch. */
    @Suppress("UNCHECKED_CAST")
    fun getReasons(): List<AbandonReason> = data as? List<AbandonReason> ?: emptyList()
}
