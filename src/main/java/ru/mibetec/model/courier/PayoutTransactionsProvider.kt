/*
 * Pages through the courier's payout history; both calls go straight to the network resource, so
 * the paging position between reload and loadMore lives there, not here.
 */
package ru.mibetec.model.courier

import io.reactivex.Single
import ru.mibetec.model.courier.local.PayoutTransaction
import ru.mibetec.model.courier.local.PayoutTransactionsNetworkResource

/** The courier's payouts, newest first, page by page. */
class PayoutTransactionsProvider(private val resource: PayoutTransactionsNetworkResource) {

    /** The first page anew (a payout just requested shows). */
    fun reload(): Single<List<PayoutTransaction>> = resource.reload()

    fun loadMore(): Single<List<PayoutTransaction>> = resource.loadMore()
}
