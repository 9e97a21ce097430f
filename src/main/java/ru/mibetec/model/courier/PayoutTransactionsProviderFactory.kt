/*
 * Builds a PayoutTransactionsProvider over a paged network resource whose PayoutTransactionApi
 * client comes from the given builder under the name "PayoutTransactions", sharing the given
 * clock.
 */
package ru.mibetec.model.courier

import courier.PayoutTransactionApi
import time.DateTimeProvider
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.courier.local.PayoutTransactionsNetworkResource

class PayoutTransactionsProviderFactory {

  fun createPayoutTransactionsProvider(
    apiBuilder: NetworkClientBuilder,
    clock: DateTimeProvider,
  ): PayoutTransactionsProvider {
    return PayoutTransactionsProvider(
      PayoutTransactionsNetworkResource(
        apiBuilder.createApi(PayoutTransactionApi::class, "PayoutTransactions"),
        clock
      )
    )
  }
}
