/*
 * Sends a courier's answers to dynamic pricing popups to the server. Accept and reject requests
 * carry the popup id and the last known location. A displayed notice carries only the id. Expiry
 * makes no network call and only writes a debug log.
 */
package com.zenberel.delivery.model.dynamic_pricing_popup

import com.zenberel.delivery.model.order_popup.local.OrderPopup

import io.reactivex.Completable
import io.reactivex.Single

import rejection.DefaultSingleValue

import ru.mibetec.base.logging.Log
import ru.mibetec.model.location.LocationTrackingProvider

import ve.AcceptPopupRequest
import ve.DynamicPricingPopupApi
import ve.PopupDisplayedRequest
import ve.RejectPopupRequest

class DynamicPricingPopupProvider(
    private val api: DynamicPricingPopupApi,
    private val locationTrackingProvider: LocationTrackingProvider,
) {
    companion object {
        /**
         * One shared value that every reject emits when it succeeds.
         */
        private val defaultResult = DefaultSingleValue(false)
    }

    private fun logPopupExpired(popup: OrderPopup) {
        Log.d("DynamicPricingPopupProvider") {
            "Virtual: markPopupExpired($popup)"
        }
    }

    /**
     * With no known location, latitude and longitude are sent as null.
     */
    fun acceptPopup(popup: OrderPopup): Completable {
        val location = locationTrackingProvider.lastLocation
        val request = AcceptPopupRequest(popup.popupId.toInt(), location?.latitude, location?.longitude, null)
        return api.accept(request)
    }

    fun markPopupDisplayed(popup: OrderPopup): Completable {
        val request = PopupDisplayedRequest(popup.popupId.toInt())
        return api.markPopupDisplayed(request)
    }

    /**
     * doOnComplete is lazy, so the log is written only when the caller subscribes.
     */
    fun markPopupExpired(popup: OrderPopup): Completable {
        return Completable.complete()
            .doOnComplete {
                logPopupExpired(popup)
            }
    }

    /**
     * Turns the API's Completable into a Single that emits defaultResult on success. Errors from
     * the API still pass through to the subscriber.
     */
    fun rejectPopup(popup: OrderPopup): Single<Any> {
        val location = locationTrackingProvider.lastLocation
        val request = RejectPopupRequest(popup.popupId.toInt(), location?.latitude, location?.longitude, null)

        return api.reject(request)
            .toSingleDefault(defaultResult)
    }
}
