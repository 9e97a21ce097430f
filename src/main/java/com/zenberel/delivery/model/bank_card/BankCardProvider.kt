/*
 * Builds BankCardApi once through NetworkClientBuilder and passes both calls through unchanged;
 * nothing is cached, and subscribing and threading are left to the caller.
 */
package com.zenberel.delivery.model.bank_card

import io.reactivex.Completable
import io.reactivex.Single
import ru.mibetec.base.model.network.NetworkClientBuilder

/** The courier's payout bank card: the page that binds one, and unbinding it. */
class BankCardProvider(networkClientBuilder: NetworkClientBuilder) {
    private val api = networkClientBuilder.createApi(BankCardApi::class, "BankCardApi")

    /** The page where the courier gives the card ([BankCardApi.BindingPageResponse.pageUrl]). */
    fun requestBankCardBindingPage(): Single<BankCardApi.BindingPageResponse> = api.requestBindingPage()

    /**
     * Returns the Retrofit Completable as is; nothing happens until it is subscribed.
     */
    fun unbindBankCard(): Completable = api.unbindBankCard()
}
