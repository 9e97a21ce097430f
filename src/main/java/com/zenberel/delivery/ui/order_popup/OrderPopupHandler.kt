/*
 * Routes order popups to the store of their kind. Every step (displayed, expired, accepted,
 * rejected) switches on popupType and delegates to the on-demand repository or the dynamic-pricing
 * provider. showPopup turns a pushed on-demand popup into an OrderPopup and starts the popup
 * activity with it. The when expressions cover OrderPopupType exhaustively, so adding a type fails
 * to compile until every step handles it.
 */
package com.zenberel.delivery.ui.order_popup

import android.content.Context
import com.zenberel.delivery.model.dynamic_pricing_popup.DynamicPricingPopupProvider
import com.zenberel.delivery.model.on_demand_popup.OnDemandPopupRepository
import com.zenberel.delivery.model.on_demand_popup.local.OnDemandPopup
import com.zenberel.delivery.model.order_popup.local.OrderPopup
import com.zenberel.delivery.model.order_popup.local.OrderPopupType
import com.zenberel.delivery.ui.order_popup.view.OrderPopupActivity
import io.reactivex.Completable
import io.reactivex.Single
import rejection.DefaultSingleValue

/**
 * The offers pushed to the courier: each pops up over whatever is on screen ([OrderPopupActivity]),
 * and what becomes of it goes to the server that made it: on-demand offers to
 * [onDemandPopups], dynamic-pricing ones to [dynamicPricingPopups].
 */
class OrderPopupHandler(
    private val onDemandPopups: OnDemandPopupRepository,
    private val dynamicPricingPopups: DynamicPricingPopupProvider,
) {

    /** Throws when the push names no popup id or no order (batch) id. */
    fun showPopup(context: Context, popup: OnDemandPopup) {
        // The conversion runs before the intent is built, so a push missing its ids throws here
        // and no activity starts.
        context.startActivity(OrderPopupActivity.createIntent(context, OrderPopup.from(popup)))
    }

    fun markDisplayed(popup: OrderPopup): Completable = when (popup.popupType) {
        OrderPopupType.ON_DEMAND -> onDemandPopups.markPopupDisplayed(popup)
        OrderPopupType.DYNAMIC_PRICING -> dynamicPricingPopups.markPopupDisplayed(popup)
    }

    /** The offer ran out before the courier could see it. */
    fun markExpired(popup: OrderPopup): Completable = when (popup.popupType) {
        OrderPopupType.ON_DEMAND -> onDemandPopups.markPopupExpired(popup)
        OrderPopupType.DYNAMIC_PRICING -> dynamicPricingPopups.markPopupExpired(popup)
    }

    fun accept(popup: OrderPopup): Completable = when (popup.popupType) {
        OrderPopupType.ON_DEMAND -> onDemandPopups.acceptPopup(popup)
        OrderPopupType.DYNAMIC_PRICING -> dynamicPricingPopups.acceptPopup(popup)
    }

    /** Gives whether rejecting got the courier banned. */
    fun reject(popup: OrderPopup): Single<Boolean> = when (popup.popupType) {
        OrderPopupType.ON_DEMAND -> onDemandPopups.rejectPopup(popup)
        // The cast gives both branches one type for the map that follows, and a result of another
        // type fails the stream with ClassCastException. A null isCourierBanned counts as not
        // banned.
        OrderPopupType.DYNAMIC_PRICING -> dynamicPricingPopups.rejectPopup(popup).map { it as DefaultSingleValue }
    }.map { it.isCourierBanned == true }
}
