/*
 * Pages payout transactions. Both limit and offset may be null, and Retrofit leaves a null query
 * parameter out of the URL.
 */
package courier

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

import ru.mibetec.base.model.network.BaseApi

interface PayoutTransactionApi : BaseApi {

    @GET("payout-transactions")
    fun queryPayoutTransactions(
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?
    ): Single<PayoutTransactionsResponse>
}
