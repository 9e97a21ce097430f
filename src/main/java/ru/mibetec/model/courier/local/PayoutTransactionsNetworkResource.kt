/*
 * Loads payout transactions from the API in pages of 20 and keeps them in the in-memory paged base
 * class, which gets the clock and a 15-minute ttl.
 */
package ru.mibetec.model.courier.local

import courier.PayoutTransactionApi
import courier.toPayoutTransaction
import io.reactivex.Single
import time.DateTimeProvider
import org.joda.time.Period
import ru.mibetec.base.model.network_resource.InMemoryPagedNetworkResource

class PayoutTransactionsNetworkResource(
  private val api: PayoutTransactionApi,
  private val clock: DateTimeProvider
) : InMemoryPagedNetworkResource<Long, PayoutTransaction>(clock) {

  override val perPage = 20
  override val ttl get() = Period.minutes(15)

  override fun keyOf(element: PayoutTransaction) = element.id

  /**
   * If the key sits at index 19 of the loaded data, the request asks for offset 20; with nothing
   * loaded, the offset is null.
   */
  override fun fetchPageAfter(key: Long?): Single<List<PayoutTransaction>> {
    // The next page starts right after the element with the given key (from 0 if it isn't loaded)
    val offset = data?.indexOfFirst { it.id == key }?.plus(1)
    return api.queryPayoutTransactions(
      limit = perPage,
      offset = offset
    ).map { response ->
      response.transactions!!.map { it.toPayoutTransaction() }
    }
  }
}
