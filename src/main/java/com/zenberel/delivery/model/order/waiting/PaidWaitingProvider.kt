/*
 * Keeps the paid waitings in a BehaviorSubject seeded with an empty list, so observers get the
 * current list at once. observePaidWaitings filters every emitted list; a null pointId keeps all
 * of the order's points.
 */
package com.zenberel.delivery.model.order.waiting

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime

/** The paid waitings running at the courier's order points, until each ends. */
class PaidWaitingProvider {

    /** Paid waiting at a point of an order, until [endDateTime]. */
    class PaidWaiting(val orderId: String, val pointId: String, private val end: DateTime) {
        fun endDateTime(): DateTime = end
    }

    private val waitings = BehaviorSubject.createDefault<List<PaidWaiting>>(emptyList())

    /**
     * Reads the current list synchronously. The !! holds because the subject starts with an empty
     * list, and the first match by order and point wins.
     */
    fun getPaidWaiting(orderId: String, pointId: String): PaidWaiting? =
        waitings.value!!.firstOrNull { it.orderId == orderId && it.pointId == pointId }

    /** The order's paid waitings (at [pointId] only, when given), now and on every change. */
    fun observePaidWaitings(orderId: String, pointId: String?): Observable<List<PaidWaiting>> =
        waitings.map { list -> list.filter { it.orderId == orderId && (pointId == null || it.pointId == pointId) } }
}
