/*
 * Moxy keeps the AddToEndSingle commands (the refresh spinner and the layer buttons' visibility
 * and tints) and replays them to a view that attaches again. Every other command is sent once and
 * is lost if no view is attached. The draw calls from one render arrive in order: clear, then the
 * item lists, then markers or overlays.
 */
package com.zenberel.delivery.ui.orders.available.map

import com.google.android.gms.maps.model.LatLng
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import legend.MapLegend
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import overlays.OverlayCircle
import overlays.OverlayMarker
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order_list.local.RefreshId
import ru.mibetec.model.shared.order_list.OrderListItem

/**
 * The available orders' map: the orders as markers (grouped where they stand close), the picked
 * one's points and route over them, the layer buttons, the refresh and where a tap leads. The
 * map's content is drawn anew on each change ([clearMapOverlays] first), so its commands run once.
 */
interface AvailableOrdersMapView : MvpView {
    @AddToEndSingle
    fun setRefreshing(isRefreshing: Boolean)

    @OneExecution
    fun onRefreshFinished()

    @OneExecution
    fun setCompleteMessage(completeMessage: String)

    @OneExecution
    fun clearMapOverlays()

    @OneExecution
    fun setOrderItems(orders: List<OrderListItem>)

    @OneExecution
    fun setOrderBatchItems(batches: List<OrderListItem>)

    /**
     * The presenter passes its grouping switch as isZoomedOut, so true asks for grouped markers.
     */
    @OneExecution
    fun showOrderMarkers(orders: List<OrderListItem>, isZoomedOut: Boolean)

    /**
     * The presenter passes an empty circles list, and the picked item's points as both the markers
     * and the route.
     */
    @OneExecution
    fun showMapOverlays(circles: List<OverlayCircle>, markers: List<OverlayMarker>, route: List<GeoPoint>)

    @OneExecution
    fun hideOverlay()

    @OneExecution
    fun fitCameraToPoints(points: List<LatLng>, animated: Boolean)

    @OneExecution
    fun moveMapTo(lat: Double, lon: Double, zoom: Float, animated: Boolean)

    @OneExecution
    fun resetCameraZoom()

    @AddToEndSingle
    fun setOrdersLayerVisible(visible: Boolean)

    @AddToEndSingle
    fun setOrdersLayerTint(visible: Boolean)

    @AddToEndSingle
    fun setClusterizationButtonVisible(visible: Boolean)

    @AddToEndSingle
    fun setClusterizationTint(visible: Boolean)

    @AddToEndSingle
    fun setHexagonsLayerVisible(visible: Boolean)

    @AddToEndSingle
    fun setHexagonsLayerTint(visible: Boolean)

    @OneExecution
    fun showLegend(legend: MapLegend)

    @OneExecution
    fun hideLegend()

    /**
     * The presenter uses the Immediate variant only on first attach, and this one on every pick
     * and deselect.
     */
    @OneExecution
    fun setOrderControlsVisible(visible: Boolean)

    @OneExecution
    fun setOrderControlsVisibleImmediate(visible: Boolean)

    @OneExecution
    fun openClusterOrdersList(items: List<OrderListItem>)

    /**
     * refreshId may be null here, unlike in the list view's commands, because the map presenter
     * passes whatever the provider holds.
     */
    @OneExecution
    fun openOrderDetails(orderId: String, refreshId: RefreshId?)

    @OneExecution
    fun openOrderBatchDetails(orderBatchId: Long, refreshId: RefreshId?)

    /**
     * Sent at once for a cash order or one with no payment method, or after the positive button of
     * the non-cash warning.
     */
    @OneExecution
    fun startOrderExecution(order: Order)

    @OneExecution
    fun showNonCashOrderWarning(title: CharSequence, message: CharSequence, positiveButton: CharSequence, negativeButton: CharSequence)

    @OneExecution
    fun showAcceptOrderBatchWarningDialog(title: CharSequence, message: CharSequence, positiveButton: CharSequence, negativeButton: CharSequence)

    @OneExecution
    fun showOrderBatchAcceptedMessage(title: CharSequence, message: CharSequence, buttonTitle: CharSequence, orderBatchId: Long)

    @OneExecution
    fun showProgress()

    @OneExecution
    fun hideProgress()

    @OneExecution
    fun showInfoMessage(message: String)

    @OneExecution
    fun showErrorSnackbar(message: String)

    @OneExecution
    fun openProfileSettingsSection(section: ProfileSettingsSection)
}
