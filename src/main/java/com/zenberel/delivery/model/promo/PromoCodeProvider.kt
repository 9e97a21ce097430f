/*
 * Validates and submits promo codes over the API as Completables. Validation maps the server's
 * error strings to ApiErrorCode values and fails with an ApiException that carries those codes and
 * the response headers. Submission discards the response body and records an analytics event on
 * success.
 */
package com.zenberel.delivery.model.promo

import errors.ApiError
import io.reactivex.Completable
import promocode.PromoCodeApi
import promocode.PromoCodeRequest
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PromoCodeActivatedEvent

class PromoCodeProvider(private val api: PromoCodeApi) : IPromoCodeProvider {

    override fun validatePromoCode(promoCode: String): Completable =
        api.validatePromoCode(PromoCodeRequest(promoCode))
            .flatMapCompletable { response ->
                val errors = response.errors

                // A null or empty error list means the code passed validation.
                if (errors.isNullOrEmpty()) {
                    Completable.complete()
                } else {
                    // Each string is matched case-insensitively to an enum name, and unrecognized
                    // strings become UNKNOWN_ERROR. toSet then merges duplicates, so two spellings
                    // of one code plus one unknown string give a set of two.
                    val apiErrors = errors.map { error ->
                        ApiErrorCode.values().firstOrNull { it.toString().equals(error, true) }
                            ?: ApiErrorCode.UNKNOWN_ERROR
                    }.toSet()

                    Completable.error(ApiException(ApiError(apiErrors, response.headers)))
                }
            }

    /**
     * doOnComplete runs only on success, so a failed request records no activation event.
     */
    override fun submitPromoCode(promoCode: String): Completable =
        api.submitPromoCode(PromoCodeRequest(promoCode))
            .ignoreElement()
            .doOnComplete { logPromoCodeActivated(promoCode) }

    private fun logPromoCodeActivated(promoCode: String) {
        Analytics.track(PromoCodeActivatedEvent(promoCode))
    }
}
