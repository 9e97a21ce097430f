/*
 * Declares the four answers the app sends for an offer popup, each taking its OrderPopup. Only
 * rejection hands back a value; the others just complete or fail.
 */
package com.zenberel.delivery.model.on_demand_popup

import com.zenberel.delivery.model.order_popup.local.OrderPopup
import io.reactivex.Completable
import io.reactivex.Single
import rejection.DefaultSingleValue

/** The courier's answers to an on-demand offer, sent to the server. */
interface OnDemandPopupRepository {
    fun acceptPopup(popup: OrderPopup): Completable

    fun rejectPopup(popup: OrderPopup): Single<DefaultSingleValue>

    fun markPopupDisplayed(popup: OrderPopup): Completable

    fun markPopupExpired(popup: OrderPopup): Completable
}
