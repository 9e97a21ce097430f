/*
 * Drives the active orders list screen: it merges the provider's list state with order version
 * history, filters the items by contract, and sends the view either rendered items or a status
 * text. attachView starts every subscription, which is why the data stream, an immediate update
 * request, the geolocation listener and the screen-lock stream all begin there. The last filtered
 * snapshot is kept in fields so the list can be redrawn when geolocation availability changes.
 * Screen locking follows whether any filtered orders remain, and its subscription is disposed by
 * hand in detachView.
 */
package com.zenberel.delivery.ui.orders.active

import colors.ColorProvider
import app.resources.ColorRes
import app.resources.ResourceIds
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.ui.orders.list.OrderListItemsBuilder
import schedulers.RxSchedulers
import ru.mibetec.model.order.version_history.OrderVersions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import org.joda.time.DateTime
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.OrderEvents
import ru.mibetec.model.analytics.events.OrdersRefreshEvent
import ru.mibetec.model.analytics.events.OrdersShownEvent
import ru.mibetec.model.analytics.events.ProfileEvents
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.vehicle.VehicleProvider
import timezone.TimeZoneProvider

class ActiveOrdersListPresenter constructor(
    private val hideOrdersFromCurrentContract: Boolean,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val orderVersionHistoryProvider: OrderVersionHistoryProvider,
    private val contractProvider: ContractProvider,
    private val vehicleProvider: VehicleProvider,
    private val country: Country,
    private val timeZoneProvider: TimeZoneProvider,
    private val clock: DateTimeProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources,
    private val colors: ColorProvider,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val courierProvider: CourierProvider,
    private val deviceInfoProvider: DeviceInfoProvider
) : BaseMoxyPresenter<ActiveOrdersListView>() {

    // Last received list data, shown again when geolocation availability changes.
    private var listState: OrderListItemsProvider.ListState? = null
    /**
     * Holds the list after contract filtering, so a redraw triggered by a geolocation change
     * applies the same filter as the data stream.
     */
    private var orders: List<OrderListItem>? = null
    private var versionHistory: OrderVersions? = null

    /**
     * Kept apart from the disposeOnDetach subscriptions and released in detachView; disposing it
     * runs the doOnDispose unlock, so detaching leaves the screen unlocked.
     */
    private var ordersDisposable: Disposable? = null

    override fun attachView(view: ActiveOrdersListView) {
        super.attachView(view)

        subscribeToData()
        updateOrdersIfNeeded()

        // Update orders and re-render the list whenever geolocation availability changes.
        deviceInfoProvider.observeGeolocationEnabled()
            .subscribe {
                // Asks for fresh orders once location may have become available; the redraw below
                // uses the stored snapshot and does not wait for this update.
                updateOrdersIfNeeded()

                // In case geolocation was disabled, we need to show corresponding message.
                showListState(listState, orders, versionHistory)
            }
            .disposeOnDetach()

        Analytics.track(OrdersShownEvent(OrderEvents.OrderType.ACTIVE, getWorkingStatus()))
        startControllingScreenLock()
    }

    override fun detachView(view: ActiveOrdersListView) {
        super.detachView(view)

        disposeOrdersUpdate()
    }

    /**
     * This method should be used if user manually triggers orders update.
     */
    fun onManualUpdateTriggered() {
        Analytics.track(
            OrdersRefreshEvent(OrderEvents.OrderType.AVAILABLE, getWorkingStatus(), OrderEvents.RefreshType.MANUAL))
        // With geolocation off, no refresh request is made and the view is only told that a manual
        // update is unavailable.
        if (deviceInfoProvider.isGeolocationEnabled) {
            orderListItemsProvider
                .refreshOrders()
                .observeOn(RxSchedulers.main())
                .subscribe(
                    {
                        // Counted after contract filtering so the message matches the visible
                        // list; for example, 5 refreshed items with 2 from the current contract
                        // hidden gives a count of 3.
                        val count = filterByContract(it).size

                        // The count picks which of the three plural resource forms is passed into
                        // the formatted message.
                        val plurals =
                            strings.getPlural(
                                count,
                                ResourceIds.ORDERS_FORM_ONE,
                                ResourceIds.ORDERS_FORM_FEW,
                                ResourceIds.ORDERS_FORM_MANY
                            )
                        viewState.showUpdateResult(
                            strings.format(
                                ResourceIds.ORDERS_UPDATED_COUNT,
                                count,
                                plurals
                            )
                        )
                    },
                    {
                        viewState.showUpdateError(strings.getString(ResourceIds.GENERIC_ERROR))
                    }
                )
                .disposeOnDetach()
        } else {
            viewState.showManualUpdateUnavailable()
        }
    }

    fun showOrderAt(index: Long) {
        viewState.showOrderAt(index)
    }

    fun openOrder(orderId: String) {
        viewState.openOrderDetails(orderId)
    }

    private fun showHeaderDate(time: DateTime) {
        viewState.setHeaderText(
            "${strings.getString(ResourceIds.LAST_UPDATED)} ${dateTimeFormatter.formatDateTime(
                DateTimeFormat.DATE_TIME_MEDIUM,
                time
            )}"
        )
    }

    private fun showListState(
        listState: OrderListItemsProvider.ListState?,
        orders: List<OrderListItem>?,
        versionHistory: OrderVersions?
    ) {
        // A null state means no data has arrived yet, so nothing is rendered.
        val state = listState ?: return
        // Both a null and an empty list show the status text instead of items.
        if (orders.isNullOrEmpty()) {
            viewState.setListStateText(buildListStateText(state))
        } else {
            viewState.setItems(buildItemsWithDateHeaders(orders, versionHistory))
        }
    }

    private fun startControllingScreenLock() {
        ordersDisposable = orderListItemsProvider
            .observeState()
            .observeOn(RxSchedulers.main())
            .doOnDispose {
                viewState.unlockScreen()
            }
            .subscribe {
                // Uses the same contract filter as the list, so the screen locks only while at
                // least one visible order exists.
                val orders = filterByContract(it.second)
                if (orders.isNotEmpty()) {
                    viewState.lockScreen()
                } else {
                    viewState.unlockScreen()
                }
            }
    }

    private fun disposeOrdersUpdate() {
        ordersDisposable?.dispose()
    }

    private fun subscribeToData() {
        Observable
            .combineLatest(
                orderListItemsProvider.observeState(),
                orderVersionHistoryProvider.observeVersionHistory()
            ) { pair: Pair<OrderListItemsProvider.ListState, List<OrderListItem>>, versionHistory: OrderVersions ->
                val (state, orders) = pair
                // Filtering happens inside the combiner, so the subscriber below and the stored
                // orders field only ever see filtered items.
                return@combineLatest Triple(
                    state,
                    filterByContract(orders),
                    versionHistory
                )
            }
            .observeOn(RxSchedulers.main())
            .subscribe {
                val (state, orders, versionHistory) = it

                // With no lastUpdatedAt the header is left unchanged and keeps its previous text.
                state.lastUpdatedAt?.let { showHeaderDate(it) }

                showListState(state, orders, versionHistory)
                // The fields are stored after rendering; the geolocation listener redraws from
                // them later.
                this.listState = state
                this.orders = orders
                this.versionHistory = versionHistory
            }
            .disposeOnDetach()
    }

    /**
     * Updates orders if needed; errors are only logged.
     */
    private fun updateOrdersIfNeeded() {
        RxUtils.track(
            orderListItemsProvider
                .updateOrders()
                .observeOn(RxSchedulers.main())
                .subscribe(
                    {
                    },
                    {
                        Log.error("Failed to update active orders", it)
                    }
                )
        )
    }

    private fun filterByContract(orders: List<OrderListItem>): List<OrderListItem> {
        return orders.filter {
            // With hiding off, every item passes.
            if (!hideOrdersFromCurrentContract) return@filter true

            val currentContract = contractProvider.currentContract
            // With no current contract, everything passes; otherwise only Order items from another
            // contract remain, so non-Order items are dropped, e.g. contract "A" keeps an order of
            // "B" and drops an order of "A".
            return@filter currentContract == null || it is Order && it.contractId != currentContract.id
        }
    }

    private fun buildListStateText(listState: OrderListItemsProvider.ListState): CharSequence {
        val locationEnabled = deviceInfoProvider.isGeolocationEnabled
        val lastUpdatedAt = listState.lastUpdatedAt
        // The branch order decides the text: location off and never updated gives
        // LOCATION_DISABLED even while loading; location off but previously updated and loading
        // gives UPDATING; any lastErrorAt gives the generic error even after an earlier success.
        return when {
            !locationEnabled && lastUpdatedAt == null -> strings.getString(ResourceIds.LOCATION_DISABLED)
            listState.isLoading -> strings.getString(ResourceIds.UPDATING)
            listState.lastErrorAt == null && lastUpdatedAt != null -> strings.format(
                ResourceIds.UPDATED_AT,
                dateTimeFormatter.formatDateTime(
                    DateTimeFormat.DATE_TIME_MEDIUM,
                    lastUpdatedAt
                )
            )
            else -> strings.getString(ResourceIds.GENERIC_ERROR)
        }
    }

    /**
     * A new builder is created on every render from the injected formatting dependencies.
     */
    private fun buildItemsWithDateHeaders(
        items: List<OrderListItem>,
        versionHistory: OrderVersions?
    ): List<AdapterItem> = OrderListItemsBuilder(
        country, timeZoneProvider, clock, dateTimeFormatter, currencyFormatUtils, strings, colors, apiTemplateFormatter, vehicleProvider
    ).build(items, versionHistory)

    private fun getWorkingStatus(): ProfileEvents.WorkingStatus {
        val currentCourier = courierProvider.currentCourier()
        // A null courier and an unapproved courier are both reported as OFFLINE.
        return if (currentCourier?.isApproved == true) ProfileEvents.WorkingStatus.WORKING
        else ProfileEvents.WorkingStatus.OFFLINE
    }
}
