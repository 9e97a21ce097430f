/*
 * Retrofit interface for the payout card: one call asks for the binding page and the addresses it
 * ends on, the other unbinds the card.
 */
package com.zenberel.delivery.model.bank_card

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface BankCardApi : BaseApi {

    /** The page where the courier gives the payout card, and the addresses it ends on. */
    class BindingPageResponse : NetworkResponse() {
        @SerializedName("page_url")
        var pageUrl: String = ""

        @SerializedName("success_url")
        var successUrl: String = ""

        @SerializedName("fail_url")
        var failUrl: String = ""
    }

    /**
     * Both calls are POSTs without a body; the server knows the courier from the session.
     */
    @POST("bank-card-binding-page")
    fun requestBindingPage(): Single<BindingPageResponse>

    /**
     * Returns a Completable, so only success or failure is observed and no answer body is read.
     */
    @POST("unbind-bank-card")
    fun unbindBankCard(): Completable
}
