/*
 * Retrofit interface for listing banks; Gson reads BanksResponse and its banks into Bank objects.
 */
package com.zenberel.delivery.model.banks

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.banks.local.Bank
import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface BanksApi : BaseApi {

    class BanksResponse : NetworkResponse() {
        /**
         * Stays null, not empty, when the answer has no banks member, so readers must handle null.
         */
        @SerializedName("banks")
        var banks: List<Bank>? = null
    }

    /** The banks of the courier's country. */
    @GET("banks")
    fun queryBanks(): Single<BanksResponse>
}
