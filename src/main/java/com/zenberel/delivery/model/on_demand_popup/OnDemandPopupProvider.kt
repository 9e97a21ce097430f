/*
 * Sends the user's responses to order popups to the on-demand API, attaching a location to every
 * request. Each public call first resolves a location through getCurrentLocation, builds a request
 * from the popup id and coordinates, and sends it. Accepting an ORDER popup also refreshes that
 * order afterwards. Displayed and expired marks share one request type and differ only in push
 * status.
 */
package com.zenberel.delivery.model.on_demand_popup

import android.location.Location
import app.ondemand.AcceptOrderRequest
import app.ondemand.MarkPopupDisplayedRequest
import app.ondemand.OnDemandApi
import app.ondemand.RejectOrderRequest
import com.zenberel.delivery.model.on_demand_popup.local.OnDemandPushStatus
import com.zenberel.delivery.model.order_popup.local.OrderPopup
import io.reactivex.Completable
import io.reactivex.Single
import rejection.DefaultSingleValue
import ru.mibetec.base.utils.ExponentialBackoff
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.shared.order_list.OrderListItemType

class OnDemandPopupProvider(
    private val api: OnDemandApi,
    private val locationTrackingProvider: LocationTrackingProvider,
    private val orderProvider: OrderProvider
) : OnDemandPopupRepository {

    /**
     * Completes only after the accept call and, for an ORDER popup, a refresh of that order
     * through OrderProvider; the refreshed order itself is dropped by ignoreElement.
     */
    override fun acceptPopup(popup: OrderPopup): Completable {
        return getCurrentLocation()
            .map { location ->
                popup.run {
                    AcceptOrderRequest(
                        popupId = popupId,
                        latitude = location.latitude,
                        longitude = location.longitude
                    )
                }
            }
            .flatMapCompletable(api::acceptOrder)
            .andThen(Completable.defer {
                when (popup.orderListItemType) {
                    OrderListItemType.ORDER -> orderProvider.refreshOrder(popup.orderListItemId).ignoreElement()
                    // Batch popups trigger no refresh, so the chain completes right after the
                    // accept call.
                    OrderListItemType.BATCH -> Completable.complete()
                }
            })
    }

    override fun rejectPopup(popup: OrderPopup): Single<DefaultSingleValue> {
        return getCurrentLocation()
            .map { location ->
                popup.run {
                    RejectOrderRequest(
                        popupId = popupId,
                        latitude = location.latitude,
                        longitude = location.longitude
                    )
                }
            }
            .flatMap(api::rejectOrder)
            .map { DefaultSingleValue(it) }
    }

    /**
     * Returns the last tracked location at once when one exists. Only when it is null does this
     * request a fresh fix, resubscribing on errors as ExponentialBackoff allows.
     */
    private fun getCurrentLocation(): Single<Location> {
        val location = locationTrackingProvider.lastLocation
        return if (location != null) {
            Single.just(location)
        } else {
            locationTrackingProvider.acquireCurrentLocation()
                .retryWhen(ExponentialBackoff())
        }
    }

    override fun markPopupDisplayed(popup: OrderPopup): Completable {
        return getCurrentLocation()
            .map { location ->
                popup.run {
                    MarkPopupDisplayedRequest(
                        popupId = popupId,
                        latitude = location.latitude,
                        longitude = location.longitude,
                        pushStatus = OnDemandPushStatus.RECEIVED
                    )
                }
            }
            .flatMapCompletable(api::markPopupDisplayed)
    }

    /**
     * Sends the same request type as markPopupDisplayed. It differs only in pushStatus, which is
     * RECEIVED_TOO_LATE here instead of RECEIVED.
     */
    override fun markPopupExpired(popup: OrderPopup): Completable {
        return getCurrentLocation()
            .map { location ->
                popup.run {
                    MarkPopupDisplayedRequest(
                        popupId = popupId,
                        latitude = location.latitude,
                        longitude = location.longitude,
                        pushStatus = OnDemandPushStatus.RECEIVED_TOO_LATE
                    )
                }
            }
            .flatMapCompletable(api::markPopupDisplayed)
    }
}
