/*
 * Posts a payout request, then reloads the courier, and tells whether the courier's balance allows
 * a payout at all.
 */
package ru.mibetec.model.withdraw

import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.model.courier.CourierProvider

/**
 * The courier's payout requests: a courier with money on the balance may withdraw up to it; the
 * request becomes a payout, and the courier is reloaded with the balance that is left.
 */
class WithdrawProvider(networkClientBuilder: NetworkClientBuilder, private val courierProvider: CourierProvider) {

    interface WithdrawApi : BaseApi {
        @POST("request-payout")
        fun requestPayout(@Body request: WithdrawRequest): Single<NetworkResponse>
    }

    class WithdrawRequest(val amount: String)

    private val api = networkClientBuilder.createApi(WithdrawApi::class, "WithdrawApi")

    /**
     * True only for a positive balanceTotal. No courier or no balance counts as zero, so 0.00 or
     * -5 gives false.
     */
    fun isWithdrawAvailable(): Boolean = (courierProvider.getCourier()?.balanceTotal?.signum() ?: 0) > 0

    /**
     * toPlainString avoids exponent form, so 1E+3 is sent as "1000". The refresh runs only after
     * the payout call succeeds, and if it fails the whole Completable fails.
     */
    fun withdraw(amount: BigDecimal): Completable = api.requestPayout(WithdrawRequest(amount.toPlainString()))
        .ignoreElement()
        .andThen(courierProvider.refresh())
}
