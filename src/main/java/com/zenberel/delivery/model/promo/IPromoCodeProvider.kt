/*
 * A promo-code contract; each call only completes or fails, and neither returns a value.
 */
package com.zenberel.delivery.model.promo

import io.reactivex.Completable

/** Promo codes at the backend: checked for a new courier, applied for a signed-in one. */
interface IPromoCodeProvider {
    fun validatePromoCode(promoCode: String): Completable

    fun submitPromoCode(promoCode: String): Completable
}
