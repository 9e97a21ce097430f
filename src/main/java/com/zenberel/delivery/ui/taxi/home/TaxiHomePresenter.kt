/*
 * Drives the taxi home's map and controls from three streams subscribed on first attach. The
 * regions place the camera once. The courier sets the name, the online switch, the wake lock, the
 * auto-assign button and the map layers. The active orders feed the orders layer. For ORDERS the
 * map shows the orders' points, and for any other layer it fetches a heat map of the current
 * bounds, replacing a fetch still running. Camera moves, mode choices, refresh and retry all lead
 * to loadContent, and buttons navigate through the router.
 */
package com.zenberel.delivery.ui.taxi.home

import colors.ColorProvider
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.location.LocationPermissionManager
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import io.reactivex.disposables.Disposable
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.location.MapBounds
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.MapLayer
import ru.mibetec.model.heatmap.HeatmapProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.location.exceptions.NoLocationPermissionException
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.region.RegionProviderContract

/**
 * The taxi mode's home. The courier goes online or offline (set-courier-is-working), the map shows
 * the content mode the courier picks among the map layers the server allows (the active orders'
 * points, or a heat map of the part in view with its legend), and the buttons lead to the
 * auto-assignment setting, the active order and the help centre. The authorization, the support
 * messages and the colours are the other screens' (this screen shows no unread messages).
 */
class TaxiHomePresenter(
    authorizationProvider: AuthorizationProvider,
    private val heatmapProvider: HeatmapProvider,
    private val screens: HomeScreenFactory,
    private val router: Router,
    private val locationTrackingProvider: LocationTrackingProvider,
    private val regionProvider: RegionProviderContract,
    private val strings: StringResources,
    private val courierProvider: CourierProvider,
    private val orderListItemsProvider: OrderListItemsProvider,
    notificationsList: NotificationsList,
    private val prefs: TaxiHomePrefs,
    colors: ColorProvider,
) : BaseMoxyPresenter<TaxiHomeView>() {

    /**
     * The allowed layers as last seen, compared with each new courier so the map modes are set
     * only when they change.
     */
    private var modes: List<MapLayer> = emptyList()
    /**
     * Null until the map reports its first camera move; no heat map can load before then.
     */
    private var bounds: MapBounds? = null
    private var activeOrders: List<Order> = emptyList()
    /**
     * The heat-map request in flight, disposed when a newer load starts so that an old response
     * cannot overwrite newer content.
     */
    private var contentLoad: Disposable? = null
    /**
     * Limits the auto-assign hint to one showing per presenter, however often the courier stream
     * emits.
     */
    private var isTooltipShown = false

    /**
     * The saved layer if the courier still has it, otherwise the first allowed layer, and null
     * when none are allowed. A saved layer no longer in modes falls back to modes' first.
     */
    private val selectedLayer: MapLayer?
        get() = prefs.lastMapContentMode.takeIf { it in modes } ?: modes.firstOrNull()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Pointer and legend start hidden; a legend appears only when loadContent draws a heat map
        // that has one.
        viewState.hidePointer()
        viewState.hideLegend()
        // The map starts over the courier's region, once the regions are known.
        regionProvider.observeRegions().filter { it.isNotEmpty() }.take(1).applySchedulers()
            .subscribe {
                // Read only after the first non-empty regions emission, then the camera moves
                // there at REGION_ZOOM (11).
                val region = regionProvider.getCurrentRegion()
                viewState.setMapPosition(GeoPoint(region.latitude, region.longitude), REGION_ZOOM, false)
            }
            .disposeOnDestroy()
        if (LocationPermissionManager.shouldRecheckPermissions()) viewState.requestLocationPermissions()
        // Each emission is an optional courier; an empty one is skipped and the screen stays as it
        // was.
        courierProvider.observeCourier().applySchedulers()
            .subscribe { it.orNull()?.let(::showCourier) }
            .disposeOnDestroy()
        // Only Order items count as active orders; other list items are dropped.
        orderListItemsProvider.observeActiveOrders().applySchedulers()
            .subscribe { (_, items) -> showActiveOrders(items.filterIsInstance<Order>()) }
            .disposeOnDestroy()
        // Asks for fresh orders, whose result arrives through the stream above; errors of this
        // call are swallowed.
        orderListItemsProvider.updateOrders().subscribe({ }, { })
    }

    private fun showCourier(courier: CourierWithRelations) {
        viewState.setName(courier.firstName.orEmpty())
        viewState.setOnlineChecked(courier.isOnline)
        viewState.setCourierGreetingVisible(!courier.isOnline)
        // Runs on every courier emission: online holds the wake lock and offline releases it.
        if (courier.isOnline) viewState.acquireWakeLock() else viewState.releaseWakeLock()
        val isAutoAssignSettable = courier.entity.isTaxiModeAutoAssignSettable
        viewState.setAutoAssignVisible(isAutoAssignSettable)
        viewState.setAutoAssignTint(courier.isSubscribed)
        // The hint needs auto-assign to be settable and must not have been hidden in prefs by
        // onAutoAssignClicked. It shows at most once per presenter.
        if (isAutoAssignSettable && !prefs.isAutoAssignHintHidden && !isTooltipShown) {
            isTooltipShown = true
            viewState.showTooltip(strings.getString(R.string.taxi_home_auto_assign_hint))
        }
        val layers = courier.visibleLayers
        // Compared by list equality, so updates that change only other fields, such as the online
        // state, do not refetch the map.
        if (layers != modes) {
            modes = layers
            viewState.setHeatMapVisible(layers.any { it != MapLayer.ORDERS })
            // Any layer other than ORDERS counts as a heat map, so [ORDERS] hides the heat-map
            // controls and [ORDERS, another] shows them. indexOf gives -1 when selectedLayer is
            // null, which happens only for an empty list.
            viewState.setMapModes(layers, layers.indexOf(selectedLayer), layers.any { it != MapLayer.ORDERS })
            loadContent()
        }
    }

    private fun showActiveOrders(orders: List<Order>) {
        activeOrders = orders
        viewState.setActiveOrderVisible(orders.isNotEmpty())
        // New active orders redraw the map only while the orders layer is selected; a shown heat
        // map is left alone.
        if (selectedLayer == MapLayer.ORDERS) loadContent()
    }

    /** Shows the selected mode's content: the active orders' points, or the heat map of the part in view. */
    private fun loadContent() {
        val layer = selectedLayer ?: return
        // Disposing first also cancels a heat map still loading when the choice moves to the
        // orders layer.
        contentLoad?.dispose()
        if (layer == MapLayer.ORDERS) {
            viewState.hideLegend()
            // Clears the heat-map cells before drawing the points.
            viewState.showMapItems(emptyList<Any>())
            // Collects every point of every order in turn; for example, two orders with 2 and 3
            // points give 5 GeoPoints.
            viewState.showItemsList(activeOrders.flatMap { order -> order.points.map { GeoPoint(it.lat, it.lon) } })
            return
        }
        // Before the first camera move this stops here and waits for onMapCameraMoved.
        val bounds = bounds ?: return
        viewState.setRefreshing(true)
        contentLoad = heatmapProvider.loadHeatmap(layer, bounds)
            .applySchedulers()
            .doFinally { viewState.setRefreshing(false) }
            .subscribe({ heatmap ->
                viewState.hideMapRoute()
                // Clears the orders' points so that only the cells show.
                viewState.showItemsList(emptyList<Any>())
                viewState.showMapItems(heatmap.cells)
                // A heat map without a legend also hides any legend left from before.
                heatmap.legend?.let(viewState::showLegend) ?: viewState.hideLegend()
            }, {
                viewState.hideLegend()
                viewState.showError(errorText(it))
            })
            .disposeOnDestroy()
    }

    /**
     * Every camera move reloads, so on a heat-map layer each move fetches the new bounds and
     * cancels the previous fetch.
     */
    fun onMapCameraMoved(bounds: MapBounds) {
        this.bounds = bounds
        loadContent()
    }

    fun onMapContentModeSelected(index: Int) {
        // An index outside modes is ignored. The choice is saved to prefs before loading, so
        // selectedLayer already returns it.
        val layer = modes.getOrNull(index) ?: return
        prefs.lastMapContentMode = layer
        viewState.highlightMapMode(index)
        loadContent()
    }

    fun onRefreshClicked() = loadContent()

    /** Loads the courier (status, layers, surge) and the active orders again, then the map's content. */
    fun onRetryClicked() {
        // The map content reloads only after the courier refresh succeeds; the orders refresh runs
        // alongside, and its errors are ignored.
        courierProvider.refresh().applySchedulers()
            .subscribe({ loadContent() }, { viewState.showError(errorText(it)) })
            .disposeOnDestroy()
        orderListItemsProvider.refreshOrders().subscribe({ }, { })
    }

    fun onOnlineSwitchChanged(isChecked: Boolean) {
        // The switch stays disabled until the request ends, so taps cannot overlap. A failure
        // flips it back to its state before the tap. On success nothing is set here, because the
        // courier stream brings the new state.
        viewState.setOnlineEnabled(false)
        courierProvider.changeWorkingState(isChecked)
            .applySchedulers()
            .doFinally { viewState.setOnlineEnabled(true) }
            .subscribe({ }, {
                viewState.setOnlineChecked(!isChecked)
                viewState.showError(errorText(it))
            })
            .disposeOnDestroy()
    }

    /** The greeting's button: the courier starts accepting orders. */
    fun onAcceptClicked() = onOnlineSwitchChanged(true)

    fun onLocateClicked() {
        // Success centres the map at LOCATION_ZOOM (15). A missing permission asks for it again,
        // and any other failure shows the location-unavailable text.
        locationTrackingProvider.acquireCurrentLocation()
            .applySchedulers()
            .subscribe({ location ->
                viewState.setMapPosition(GeoPoint(location.latitude, location.longitude), LOCATION_ZOOM, true)
            }, {
                if (it is NoLocationPermissionException) {
                    viewState.requestLocationPermissions()
                } else {
                    viewState.showError(strings.getString(R.string.taxi_home_location_unavailable))
                }
            })
            .disposeOnDestroy()
    }

    fun onAutoAssignClicked() {
        // Opening the setting once hides the hint for good through prefs.
        prefs.isAutoAssignHintHidden = true
        viewState.hideTooltip()
        router.navigateTo(screens.taxiAutoAssignScreen())
    }

    fun onActiveOrderClicked() {
        // Opens only the first active order; with none, the tap does nothing.
        val order = activeOrders.firstOrNull() ?: return
        router.navigateTo(screens.orderDetailsScreen(order.id))
    }

    fun onHelpClicked() {
        router.navigateTo(screens.helpScreen())
    }

    private fun errorText(error: Throwable): String {
        // Only an ApiException whose codes include NETWORK_ERROR gives the network text. Every
        // other error, including errors that are not ApiException, gives the unknown-error text.
        val codes = (error as? ApiException)?.error?.codes.orEmpty()
        return strings.getString(if (ApiErrorCode.NETWORK_ERROR in codes) R.string.errorNetwork else R.string.errorUnknown)
    }

    private companion object {
        const val REGION_ZOOM = 11f
        const val LOCATION_ZOOM = 15f
    }
}
