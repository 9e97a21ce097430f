/*
 * Drives the available orders list through Moxy. On first attach it combines the provider's
 * available-orders state with the items for the mode, then pushes either built rows or an empty
 * state. Resume starts a periodic refresh timer and the wake lock, pause stops both, and onDestroy
 * disposes the timer as well. A manual refresh goes through refreshAvailable so it can report a
 * count, except in ONLY_BATCHES mode, where it only fires refresh. Taps record the selection in
 * OrderSelectionProvider and open details with the current refresh id.
 */
package com.zenberel.delivery.ui.orders.available.list

import abtesting.AbTestingProvider
import app.resources.ResourceIds
import colors.ColorProvider
import com.zenberel.delivery.R
import com.zenberel.delivery.location.LocationPermissionManager
import com.zenberel.delivery.model.top_up.TopUpProvider
import com.zenberel.delivery.ui.orders.OrderSelectionProvider
import com.zenberel.delivery.ui.orders.list.OrderListItemsBuilder
import com.zenberel.delivery.ui.orders.list.order.OrderItem
import com.zenberel.delivery.ui.orders.list.order_batch.OrderBatchItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courieractivity.CourierActivityProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order.local.OrdersHiddenReason
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_list.OrderListItemsMode
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.vehicle.VehicleProvider
import schedulers.RxSchedulers
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import timezone.TimeZoneProvider
import java.util.concurrent.TimeUnit

/**
 * The available orders (or, in [mode] ONLY_BATCHES, the available batches): the list as the
 * provider holds it, loaded again while the screen shows at the config's interval and on a pull,
 * or an empty state saying why there is nothing and what would help.
 */
class AvailableOrdersListPresenter(
    private val mode: OrderListItemsMode,
    private val appConfigProvider: AppConfigProvider,
    abTestingProvider: AbTestingProvider,
    private val vehicleProvider: VehicleProvider,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val topUpBalanceProvider: TopUpProvider,
    private val country: Country,
    private val timeZoneProvider: TimeZoneProvider,
    private val clock: DateTimeProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources,
    private val colors: ColorProvider,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val orderSelectionProvider: OrderSelectionProvider,
    courierProvider: CourierProvider,
    locationTrackingProvider: LocationTrackingProvider,
    courierActivityProvider: CourierActivityProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
) : BaseMoxyPresenter<AvailableOrdersListView>() {

    /**
     * Held outside disposeOnDestroy so that resume and pause can replace and stop it.
     */
    private var timer: Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The list goes by where the courier is: without the location permission it is asked for, and
        // the list loads again once it is granted (onLocationPermissionGranted).
        if (!LocationPermissionManager.isFineLocationGranted()) viewState.proposeLocationPermission()
        // combineLatest emits only once both streams have emitted, then again on every change of
        // either, so the date and the rows or empty state are redrawn on each update.
        Observable.combineLatest(orderListItemsProvider.observeAvailable(), orderListItemsProvider.observeAvailableItems(mode)) { a, b -> a to b }
            .observeOn(RxSchedulers.main())
            .subscribe { (available, items) ->
                available.state.lastUpdatedAt?.let {
                    viewState.showLastUpdateDate(strings.format(ResourceIds.UPDATED_AT, dateTimeFormatter.formatDateTime(DateTimeFormat.DATE_TIME_MEDIUM, it)))
                }
                if (items.isEmpty()) {
                    viewState.showEmptyState(emptyState(available))
                } else {
                    viewState.showOrders(OrderListItemsBuilder(country, timeZoneProvider, clock, dateTimeFormatter, currencyFormatUtils,
                        strings, colors, apiTemplateFormatter, vehicleProvider).build(items))
                }
            }
            .disposeOnDestroy()
    }

    /** While the list shows it is loaded again at the config's interval, the first time at once; the screen stays awake. */
    fun onViewResumed() {
        // Disposing any earlier timer first keeps two timers from running if resume arrives twice
        // without a pause.
        timer?.dispose()
        val interval = appConfigProvider.serverConfig().refreshInterval.millis
        // An initial delay of 0 fires the first refresh at once. With a 30000 ms interval,
        // refreshes then run at 0, 30 s, 60 s and so on while resumed. The interval is read once
        // per resume, so a config change takes effect from the next resume.
        timer = Observable.interval(0, interval, TimeUnit.MILLISECONDS, RxSchedulers.main())
            .subscribe { orderListItemsProvider.refresh(mode, OrdersUpdateContext.AUTO_BY_UI) }
        viewState.acquireWakeLock()
    }

    fun onViewPaused() {
        timer?.dispose()
        viewState.releaseWakeLock()
    }

    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    fun onLocationPermissionGranted() = onRefresh()

    /** The courier pulled the list: it is loaded again and the count shown, or the failure. */
    fun onRefresh() {
        // With geolocation off nothing is loaded. The dialog explains why, and showRefreshComplete
        // gets an empty message so the refresh still ends.
        if (!deviceInfoProvider.isGeolocationEnabled) {
            viewState.showErrorDialog(strings.getString(R.string.orders_update_needs_location))
            viewState.showRefreshComplete("")
            return
        }
        // Batches mode reports completion straight after firing refresh, without waiting for the
        // result or counting it.
        if (mode == OrderListItemsMode.ONLY_BATCHES) {
            orderListItemsProvider.refresh(mode, OrdersUpdateContext.MANUAL_BY_USER)
            viewState.showRefreshComplete(strings.getString(R.string.orders_refresh_complete))
            return
        }
        orderListItemsProvider.refreshAvailable(OrdersUpdateContext.MANUAL_BY_USER)
            .observeOn(RxSchedulers.main())
            .subscribe({
                val count = it.orders.size
                // The count picks one of three word forms through getPlural, and the count and the
                // form both fill the ORDERS_UPDATED_COUNT template.
                val form = strings.getPlural(count, ResourceIds.ORDERS_FORM_ONE, ResourceIds.ORDERS_FORM_FEW, ResourceIds.ORDERS_FORM_MANY)
                viewState.showRefreshComplete(strings.format(ResourceIds.ORDERS_UPDATED_COUNT, count, form))
            }, { viewState.stopRefreshing() })
            .disposeOnDestroy()
    }

    fun onOrderClick(item: OrderItem) {
        orderSelectionProvider.select(item.orderId)
        // blockingFirst reads the provider's current available state synchronously on the calling
        // thread. If that state has no refresh id, the details are not opened, but the selection
        // above has already been made.
        viewState.openOrderDetails(item.orderId, orderListItemsProvider.observeAvailable().blockingFirst().state.refreshId ?: return)
    }

    fun isOrderSelected(item: OrderItem): Boolean = orderSelectionProvider.isSelected(item.orderId)

    fun onBatchClick(item: OrderBatchItem) {
        // Batches are selected under their id as a string, the same key that isBatchSelected
        // checks.
        orderSelectionProvider.select(item.batch.id.toString())
        viewState.openOrderBatchDetails(item.batch.id, orderListItemsProvider.observeAvailable().blockingFirst().state.refreshId ?: return)
    }

    fun isBatchSelected(item: OrderBatchItem): Boolean = orderSelectionProvider.isSelected(item.batch.id.toString())

    /**
     * Each empty-state button maps to a view navigation, except REFRESH, which runs the same
     * manual refresh as a pull.
     */
    fun onEmptyStateButtonClick(action: AvailableOrdersEmptyState.Action) = when (action) {
        AvailableOrdersEmptyState.Action.ENABLE_LOCATION -> viewState.openLocationSettings()
        AvailableOrdersEmptyState.Action.OPEN_FILTERS -> viewState.showFiltersSelection()
        AvailableOrdersEmptyState.Action.TOP_UP_BALANCE -> viewState.openTopUpBalance()
        AvailableOrdersEmptyState.Action.REFRESH -> onRefresh()
    }

    /** Why the list is empty: loading, location off, orders hidden (a cash debt offers a top-up), or none passing the filters. */
    private fun emptyState(available: OrderListItemsProvider.AvailableOrders): AvailableOrdersEmptyState {
        // Every state built here has no header, is not loading and keeps pull-to-refresh on. A
        // null button id would give no button, though every branch below passes one.
        fun state(message: Int, button: Int?, action: AvailableOrdersEmptyState.Action) = AvailableOrdersEmptyState(
            null, strings.getString(message), false, true,
            button?.let { AvailableOrdersEmptyState.Button(strings.getString(it), action) })
        // The first matching branch wins. For example, geolocation off while orders are also
        // hidden for a cash debt shows the enable-location state. A COD debt without an available
        // top-up falls through to the generic hidden state.
        return when {
            // The spinner shows only while the very first load runs. Once any load has finished,
            // an empty result during a later load shows one of the reasons below instead.
            available.state.isLoading && available.state.lastUpdatedAt == null -> AvailableOrdersEmptyState(null, null, true, false, null)
            !deviceInfoProvider.isGeolocationEnabled ->
                state(R.string.orders_update_needs_location, R.string.orders_enable_location, AvailableOrdersEmptyState.Action.ENABLE_LOCATION)
            available.hiddenReason == OrdersHiddenReason.COD_DEBT && topUpBalanceProvider.isAvailable() ->
                state(R.string.orders_hidden_debt, R.string.orders_top_up, AvailableOrdersEmptyState.Action.TOP_UP_BALANCE)
            available.hiddenReason != null -> state(R.string.orders_hidden, R.string.orders_retry, AvailableOrdersEmptyState.Action.REFRESH)
            available.state.lastErrorAt != null -> state(ResourceIds.GENERIC_ERROR, R.string.orders_retry, AvailableOrdersEmptyState.Action.REFRESH)
            else -> state(R.string.orders_available_empty, R.string.orders_open_filters, AvailableOrdersEmptyState.Action.OPEN_FILTERS)
        }
    }
}
