/*
 * Keeps one flag for whether the map has the focus; each change redraws the mode through the view
 * state and tells the coordinator. The single-tap button follows the courier stream, and becoming
 * visible refreshes the mixed list.
 */
package com.zenberel.delivery.ui.orders.available

import com.zenberel.delivery.R
import com.zenberel.delivery.ui.orders.available.map.MapMode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_list.OrderListItemsMode
import ru.mibetec.model.order_list.OrderListItemsProvider
import schedulers.RxSchedulers
import time.DateTimeProvider

/**
 * The available orders' page: the list or the map (the button between them tells the
 * [coordinator] which has the focus), and single-tap booking for a courier who may ask for it.
 */
class AvailableOrdersPresenter(
    appConfigProvider: AppConfigProvider,
    private val coordinator: AvailableOrdersFragment.AvailableOrdersCoordinator,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val strings: StringResources,
    clock: DateTimeProvider,
    private val courierProvider: CourierProvider,
    initiallyMapFocused: Boolean,
) : BaseMoxyPresenter<AvailableOrdersView>() {

    private var mapFocused = initiallyMapFocused

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Shows the starting mode once on first attach and tells the coordinator the initial
        // focus.
        showMode()
        viewState.setStateButtonVisible(true)
        viewState.setSingleTapText(strings.getString(R.string.orders_single_tap_booking))
        // Only an explicit true shows the button, so a missing courier, entity or flag hides it.
        // The subscription ends with the presenter.
        courierProvider.observeCourier()
            .observeOn(RxSchedulers.main())
            .subscribe { viewState.setSingleTapBookingVisible(it.value?.entity?.isSingleTapBookingEnabled == true) }
            .disposeOnDestroy()
    }

    private fun showMode() {
        // List mode and the refresh both use MIXED, so the list shown is the one refreshed.
        if (mapFocused) viewState.showMapMode() else viewState.showListMode(OrderListItemsMode.MIXED)
        coordinator.onMapFocusChanged(mapFocused)
    }

    fun onStateButtonClicked() {
        mapFocused = !mapFocused
        showMode()
    }

    fun onMapFocusRequested() {
        // Only toggles from the list, so repeated requests leave the map focused instead of
        // flipping back.
        if (!mapFocused) onStateButtonClicked()
    }

    /** Shown again, the page loads the available orders anew. */
    fun onVisibilityChanged(visible: Boolean) {
        // Becoming hidden does nothing; the refresh goes out with the AUTO_BY_UI context.
        if (visible) orderListItemsProvider.refresh(OrderListItemsMode.MIXED, OrdersUpdateContext.AUTO_BY_UI)
    }

    fun onSingleTapClicked() = viewState.showSingleTapBookingDialog()

    /** While an order is picked on the map the buttons give way to it. */
    fun onMapModeChanged(newMode: MapMode) {
        // Every mode other than ORDER_SELECTED brings the buttons back.
        if (newMode == MapMode.ORDER_SELECTED) viewState.hideActionButtons() else viewState.showActionButtons()
    }
}
