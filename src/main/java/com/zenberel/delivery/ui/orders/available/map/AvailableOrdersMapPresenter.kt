/*
 * Keeps the map's items, the picked item and the layer switches as presenter state, and redraws
 * everything through render whenever any of them changes. Items come from the provider's MIXED
 * stream. A pick comes from a marker tap or from the cluster list, and deselect undoes it on a map
 * tap, a back press, a finished accept or an item that vanishes. Taking an order goes through the
 * view's dialogs, which call back into the matching Pressed or Accepted methods here. The camera
 * is fitted to all items only once, and after that to each picked item.
 */
package com.zenberel.delivery.ui.orders.available.map

import android.content.SharedPreferences
import app.resources.ResourceIds
import colors.ColorProvider
import com.google.android.gms.maps.model.LatLng
import com.zenberel.delivery.R
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import overlays.OverlayMarker
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.heatmap.HeatmapProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order_list.OrderListItemsMode
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.order_list.local.RefreshId
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.shared.order_list.OrderListItem
import schedulers.RxSchedulers

/**
 * The available orders' map: the orders and batches the provider holds as markers (grouped where
 * they stand close, while the courier keeps grouping on), and, once the courier picks one, its
 * points and route over them with the buttons to take it or open its details. The layer buttons'
 * choices are kept in [preferences].
 */
class AvailableOrdersMapPresenter(
    countryProvider: CountryProvider,
    courierProvider: CourierProvider,
    profileSettingsProvider: ProfileSettingsProvider,
    heatmapProvider: HeatmapProvider,
    orderProvider: OrderProvider,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val orderBatchProvider: OrderBatchRepository,
    regionProvider: RegionProviderContract,
    appConfigProvider: AppConfigProvider,
    private val parent: AvailableOrdersMapParent,
    private val preferences: SharedPreferences,
    private val strings: StringResources,
    colors: ColorProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
) : BaseMoxyPresenter<AvailableOrdersMapView>() {

    /**
     * The latest list from the MIXED stream, which render draws from.
     */
    private var items: List<OrderListItem> = emptyList()
    private var selected: OrderListItem? = null
    /**
     * The group last passed to onClusterMarkerClicked. It is never cleared, so acceptClusterOrder
     * keeps listing that group even after a later pick.
     */
    private var lastCluster: List<OrderListItem> = emptyList()
    /**
     * Becomes true on the first render that has items, so later updates never move the camera back
     * to all items.
     */
    private var cameraFitted = false
    /**
     * The layer switches are restored from preferences: orders and grouping default to on, the
     * hexagon layer to off.
     */
    private var ordersVisible = preferences.getBoolean(KEY_ORDERS_VISIBLE, true)
    private var clustered = preferences.getBoolean(KEY_CLUSTERED, true)
    private var hexagonsVisible = preferences.getBoolean(KEY_HEXAGONS_VISIBLE, false)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.hideOverlay()
        viewState.hideLegend()
        viewState.setOrderControlsVisibleImmediate(false)
        viewState.setOrdersLayerVisible(true)
        viewState.setOrdersLayerTint(ordersVisible)
        viewState.setClusterizationButtonVisible(true)
        viewState.setClusterizationTint(clustered)
        // The map draws no heat map of its own: the layer's button stays hidden.
        viewState.setHexagonsLayerVisible(false)
        viewState.setHexagonsLayerTint(hexagonsVisible)
        orderListItemsProvider.observeAvailableItems(OrderListItemsMode.MIXED)
            .observeOn(RxSchedulers.main())
            .subscribe { available ->
                items = available
                // A picked order that is no longer available (taken, say) is let go.
                if (selected?.let { picked -> available.none { it.listItemId == picked.listItemId } } == true) deselect() else render()
            }
            .disposeOnDestroy()
        // A refresh is requested once on attach. This presenter requests another only after an
        // accept or a manual refresh.
        orderListItemsProvider.refresh(OrderListItemsMode.MIXED, OrdersUpdateContext.AUTO_BY_UI)
    }

    private fun render() {
        // Everything is cleared first because the draw commands below add to the map; each render
        // draws the whole picture anew.
        viewState.clearMapOverlays()
        // partition puts batches first and everything else, orders and any other kind, second.
        val (batches, orders) = items.partition { it is OrderBatch }
        viewState.setOrderItems(orders)
        viewState.setOrderBatchItems(batches)
        if (!cameraFitted && items.isNotEmpty()) {
            cameraFitted = true
            viewState.fitCameraToPoints(items.map { LatLng(it.lat, it.lon) }, false)
        }
        // A local copy, so the smart cast holds on the mutable property.
        val picked = selected
        if (picked != null) {
            val points = pointsOf(picked)
            // Sends no circles. The markers are the picked item's address points plus the item
            // itself, and the same points form the route.
            viewState.showMapOverlays(emptyList(), points.map { OverlayMarker.Address(it.lat, it.lon) } + OverlayMarker.OrderItem(picked), points)
        } else if (ordersVisible) {
            viewState.showOrderMarkers(items, clustered)
        }
    }

    /**
     * Orders and batches keep their coordinates under different field names. Any other kind has no
     * points, so neither the overlay nor the camera fit receives any.
     */
    private fun pointsOf(item: OrderListItem): List<GeoPoint> = when (item) {
        is Order -> item.points.map { GeoPoint(it.lat, it.lon) }
        is OrderBatch -> item.addressPoints.map { GeoPoint(it.latitude, it.longitude) }
        else -> emptyList()
    }

    /**
     * Blocks until the provider's available stream emits. It returns null when that state has no
     * refresh id yet, and the view receives that null.
     */
    private fun refreshId(): RefreshId? = orderListItemsProvider.observeAvailable().blockingFirst().state.refreshId

    /** A picked order or batch shows its points and route, and the buttons to take it or open it. */
    fun onOrderMarkerClicked(item: OrderListItem) {
        // Picking another item while one is picked simply replaces it, and the mode change is
        // reported again.
        selected = item
        parent.onMapModeChanged(MapMode.ORDER_SELECTED)
        viewState.setOrderControlsVisible(true)
        render()
        // This fit is animated, unlike the first fit in render. An item with no points passes an
        // empty list.
        viewState.fitCameraToPoints(pointsOf(item).map { LatLng(it.lat, it.lon) }, true)
    }

    /** The orders standing together are listed; the one picked there is shown as a picked marker would be. */
    fun onClusterMarkerClicked(items: List<OrderListItem>) {
        lastCluster = items
        viewState.openClusterOrdersList(items)
    }

    private fun deselect() {
        selected = null
        parent.onMapModeChanged(MapMode.ORDERS)
        viewState.setOrderControlsVisible(false)
        render()
    }

    fun onMapPressed(latLng: LatLng, visibleBounds: MapBounds, cameraTarget: LatLng, zoom: Float?) {
        if (selected != null) deselect()
    }

    /**
     * Returns true when the press was used to drop the pick, and false to let the caller handle
     * it.
     */
    fun onBackPressed(): Boolean {
        if (selected == null) return false
        deselect()
        return true
    }

    /** Takes the picked order (after a word that a non-cash one brings no cash) or, confirmed, the picked batch. */
    fun acceptAllOrders() {
        // With nothing picked, or a picked item of another kind, nothing happens.
        when (val picked = selected) {
            is Order -> if (picked.paymentMethod != null && picked.paymentMethod != Order.PaymentMethod.CASH) {
                viewState.showNonCashOrderWarning(
                    strings.getString(R.string.map_non_cash_warning_title), strings.getString(R.string.map_non_cash_warning_message),
                    strings.getString(R.string.map_non_cash_warning_take), strings.getString(R.string.map_warning_cancel)
                )
            } else {
                viewState.startOrderExecution(picked)
            }
            is OrderBatch -> viewState.showAcceptOrderBatchWarningDialog(
                strings.getString(R.string.order_batch_accept_dialog_title), strings.getString(R.string.order_batch_accept_dialog_message),
                strings.getString(R.string.order_batch_accept_dialog_confirm), strings.getString(R.string.order_batch_accept_dialog_cancel)
            )
        }
    }

    /**
     * Reads the pick again, so if it was dropped or replaced by a batch while the dialog was open,
     * nothing starts.
     */
    fun onNonCashOrderWarningPositivePressed() {
        (selected as? Order)?.let { viewState.startOrderExecution(it) }
    }

    /** The order taken, the map lets it go and loads the available orders anew. */
    fun onAcceptOrderFinished() {
        deselect()
        orderListItemsProvider.refresh(OrderListItemsMode.MIXED, OrdersUpdateContext.AUTO_BY_UI)
    }

    /**
     * Calls removeOrderFromBatch with the picked batch's id. Through doFinally, the progress
     * indicator hides whether the call succeeds or fails.
     */
    fun onAcceptOrderBatchWarningAccepted() {
        val batch = selected as? OrderBatch ?: return
        viewState.showProgress()
        orderBatchProvider.removeOrderFromBatch(batch.id)
            .observeOn(RxSchedulers.main())
            .doFinally { viewState.hideProgress() }
            .subscribe({
                // onAcceptOrderFinished drops the pick first. batch is the local copy taken before
                // that, so its id stays available for the message.
                onAcceptOrderFinished()
                viewState.showOrderBatchAcceptedMessage(
                    strings.getString(R.string.order_batch_accepted_title), strings.getString(R.string.order_batch_accepted_message),
                    strings.getString(R.string.map_order_details), batch.id
                )
            }, { viewState.showErrorSnackbar(strings.getString(R.string.order_batch_accept_error)) })
            .disposeOnDestroy()
    }

    fun onOrderBatchInfoClick(orderBatchId: Long) = viewState.openOrderBatchDetails(orderBatchId, refreshId())

    /** Opens the picked order's (or batch's) details. */
    fun openOrdersList() {
        when (val picked = selected) {
            is Order -> viewState.openOrderDetails(picked.id, refreshId())
            is OrderBatch -> viewState.openOrderBatchDetails(picked.id, refreshId())
        }
    }

    /** Lists the orders of the group last opened, or the picked one. */
    fun acceptClusterOrder() = viewState.openClusterOrdersList(lastCluster.ifEmpty { listOfNotNull(selected) })

    /**
     * With geolocation off, only a message shows and no load starts. Otherwise the spinner is set,
     * then cleared with onRefreshFinished before either the completion message or the error.
     */
    fun refreshOrders() {
        if (!deviceInfoProvider.isGeolocationEnabled) {
            viewState.showInfoMessage(strings.getString(R.string.orders_update_needs_location))
            return
        }
        viewState.setRefreshing(true)
        orderListItemsProvider.refreshAvailable(OrdersUpdateContext.MANUAL_BY_USER)
            .observeOn(RxSchedulers.main())
            .subscribe({
                viewState.setRefreshing(false)
                viewState.onRefreshFinished()
                viewState.setCompleteMessage(strings.getString(R.string.orders_refresh_complete))
            }, {
                viewState.setRefreshing(false)
                viewState.onRefreshFinished()
                viewState.showErrorSnackbar(strings.getString(ResourceIds.GENERIC_ERROR))
            })
            .disposeOnDestroy()
    }

    /**
     * Each toggle flips its switch, stores it with apply, which writes in the background, then
     * retints and renders. The hexagon toggle does not render, since render draws no hexagons.
     */
    fun toggleOrdersVisibility() {
        ordersVisible = !ordersVisible
        preferences.edit().putBoolean(KEY_ORDERS_VISIBLE, ordersVisible).apply()
        viewState.setOrdersLayerTint(ordersVisible)
        render()
    }

    fun toggleClusterizationVisibility() {
        clustered = !clustered
        preferences.edit().putBoolean(KEY_CLUSTERED, clustered).apply()
        viewState.setClusterizationTint(clustered)
        render()
    }

    fun toggleHexagonsVisibility() {
        hexagonsVisible = !hexagonsVisible
        preferences.edit().putBoolean(KEY_HEXAGONS_VISIBLE, hexagonsVisible).apply()
        viewState.setHexagonsLayerTint(hexagonsVisible)
    }

    /**
     * These preference keys must match the reads in the field initialisers above.
     */
    private companion object {
        const val KEY_ORDERS_VISIBLE = "orders_visible"
        const val KEY_CLUSTERED = "clustered"
        const val KEY_HEXAGONS_VISIBLE = "hexagons_visible"
    }
}
