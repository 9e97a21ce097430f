/*
 * Retrofit interface with two GET calls that share BalanceTransactionsResponse, each returned as
 * an RxJava Single: a filtered page of balance transactions and the transactions of one order.
 */
package app.balance

import retrofit2.http.GET
import retrofit2.http.Query

import io.reactivex.Single

interface BalanceApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so any unset filter is not sent.
     */
    @GET("balance-transactions")
    fun queryBalanceTransactions(
        @Query("type") balanceType: String?,
        @Query("limit") limit: Int,
        @Query("before_datetime") beforeDateTime: String?,
        @Query("balance_movement_type") balanceMovementType: String?,
        @Query("contract_order_link_status") contractOrderLinkStatus: String?,
        @Query("currency_type") currencyType: String?
    ): Single<BalanceTransactionsResponse>

    @GET("order-transactions")
    fun queryOrderTransactions(@Query("order_id") orderId: Long, @Query("count") count: Int): Single<BalanceTransactionsResponse>

}
