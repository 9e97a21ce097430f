/*
 * Retrofit POST endpoints for an on-demand offer: mark its push as received, accept it or reject
 * it. Only rejection returns a body, which is a Single of RejectOrderResponse.
 */
package app.ondemand

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Completable
import io.reactivex.Single

import ru.mibetec.base.model.network.BaseApi

interface OnDemandApi : BaseApi {

    @POST("accept-on-demand-offer")
    fun acceptOrder(
        @Body
        request: AcceptOrderRequest
    ): Completable

    /**
     * Callers must handle a ban flag that may be null.
     */
    @POST("reject-on-demand-offer")
    fun rejectOrder(
        @Body
        request: RejectOrderRequest
    ): Single<RejectOrderResponse>

    @POST("mark-on-demand-push-received")
    fun markPopupDisplayed(
        @Body
        request: MarkPopupDisplayedRequest
    ): Completable

}
