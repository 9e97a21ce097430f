/*
 * One POST, top-up-balance, whose request body holds the amount as a string, so the decimal is
 * sent exactly as it was formatted.
 */
package com.zenberel.delivery.model.top_up

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The courier's balance topped up by the amount the courier chose. */
interface TopUpApi : BaseApi {
    @POST("top-up-balance")
    fun topUpBalance(@Body request: TopUpRequest): Single<NetworkResponse>
}

class TopUpRequest(val amount: String)
