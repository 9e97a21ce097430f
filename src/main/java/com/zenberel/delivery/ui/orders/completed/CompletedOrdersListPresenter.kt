/*
 * Drives the completed orders list. It subscribes to the paged CompletedOrders state, turns each
 * state into rows through OrderListItemsBuilder, and forwards taps to the router. Paging callbacks
 * arrive separately through Pageable.OnPagingListener and only report how a refresh or a page load
 * ended. The listener and the subscription are set up before the first refresh in
 * onFirstViewAttach, and the listener is removed in onDestroy.
 */
package com.zenberel.delivery.ui.orders.completed

import app.resources.ResourceIds
import colors.ColorProvider
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.Pageable
import com.zenberel.delivery.ui.orders.list.OrderListItemsBuilder
import com.zenberel.delivery.ui.orders.list.OrdersAdapter
import com.zenberel.delivery.ui.orders.list.order.OrderItem
import contracts.ContractId
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.order_list.CompletedOrders
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.vehicle.VehicleProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import timezone.TimeZoneProvider

/**
 * The courier's completed orders, loaded page by page as the list is scrolled to its end. A tap
 * on an order opens its details; a contract's order offers its time slot.
 */
class CompletedOrdersListPresenter(
    private val orderListItemsProvider: OrderListItemsProvider,
    vehicleProvider: VehicleProvider,
    country: Country,
    currencyFormatUtils: CurrencyFormatUtils,
    apiTemplateFormatter: ApiTemplateFormatter,
    private val dateTimeFormatter: DateTimeFormatter,
    private val screenFactory: CompletedOrdersNavigator,
    private val router: Router,
    clock: DateTimeProvider,
    private val strings: StringResources,
    colors: ColorProvider,
    private val courierProvider: CourierProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
) : BaseMoxyPresenter<CompletedOrdersListView>(), Pageable.OnPagingListener {

    /**
     * Read once from the provider; every load, the state stream and the paging callbacks go
     * through this one object.
     */
    private val orders: CompletedOrders = orderListItemsProvider.completedOrders

    /**
     * Built with a fresh TimeZoneProvider, so day headers use whatever zone it reports as current
     * when rows are built.
     */
    private val itemsBuilder = OrderListItemsBuilder(
        country, TimeZoneProvider(), clock, dateTimeFormatter, currencyFormatUtils, strings, colors, apiTemplateFormatter, vehicleProvider
    )

    /** A refresh the courier pulled for, to be told how it ended. */
    private var isRefreshing = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The listener and subscription come before refresh() so that both the first load's state
        // and its end are seen.
        orders.addOnPagingListener(this)
        orders.observe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::show)
            .disposeOnDestroy()
        // This first refresh leaves isRefreshing false, so it ends without the refresh-complete
        // message.
        orders.refresh()
    }

    override fun onDestroy() {
        // Unregisters the listener added in onFirstViewAttach, so later paging events no longer
        // reach this presenter.
        orders.removeOnPagingListener(this)
        super.onDestroy()
    }

    fun onResume() {}

    fun onPause() {}

    fun onRefresh() {
        // Flags the refresh as pulled by the courier, so onPagingFinished shows the completion
        // message; onPagingError clears the flag instead.
        isRefreshing = true
        orders.refresh()
    }

    fun onLoadMore() {
        orders.loadMore()
    }

    fun onRetryClicked() {
        orders.loadMore()
    }

    fun onOrderClicked(item: OrderItem) {
        router.navigateTo(screenFactory.createOrderDetailsScreen(item.orderId))
    }

    fun onTipClicked(item: OrderItem) {
        // Only orders with a contract id lead anywhere; the raw id is wrapped in ContractId, and
        // other taps are ignored.
        item.order.contractId?.let { router.navigateTo(screenFactory.createTimeslotDetailsScreen(ContractId(it))) }
    }

    private fun show(state: CompletedOrders.State) {
        state.updatedAt?.let {
            viewState.showLastUpdate(strings.format(ResourceIds.UPDATED_AT, dateTimeFormatter.formatDateTime(DateTimeFormat.DATE_TIME_MEDIUM, it)))
        }
        // An empty list sends no rows: the empty message appears only once updatedAt is set, and
        // while it is null the view gets nothing here.
        if (state.orders.isEmpty()) {
            if (state.updatedAt != null) viewState.showEmptyMessage(strings.getString(R.string.orders_completed_empty))
            return
        }
        // Contract orders get the time slot tip through copy; headers, batches and other rows pass
        // through unchanged.
        val rows = itemsBuilder.build(state.orders).map { row ->
            if (row is OrderItem && row.order.contractId != null) row.copy(tip = strings.getString(R.string.orders_completed_time_slot_tip)) else row
        }
        // The load-more footer is added while more pages remain or a page is loading; on the last
        // page with no paging under way, the rows end without it.
        viewState.showItems(if (orders.canLoadMore() || orders.isPagingInProgress()) rows + OrdersAdapter.LoadMoreItem(orders) else rows)
    }

    override fun onPagingStarted(p: Pageable<*>) {}

    override fun onPagingFinished(p: Pageable<*>) {
        // Only a refresh started by onRefresh gets the completion message; page loads and the
        // first refresh return here.
        if (!isRefreshing) return
        isRefreshing = false
        // Posted to the main thread so the view is touched there, whatever thread reported the
        // paging.
        AndroidSchedulers.mainThread().scheduleDirect { viewState.showRefreshComplete(strings.getString(R.string.orders_refresh_complete)) }
    }

    override fun onPagingError(p: Pageable<*>, error: ApiErrorCode) {
        // Any error ends a pulled refresh, so a later page load that finishes doesn't show the
        // completion message.
        isRefreshing = false
        AndroidSchedulers.mainThread().scheduleDirect {
            // A network error only hides the loading indicator; any other code shows the generic
            // error text.
            if (error == ApiErrorCode.NETWORK_ERROR) viewState.hideLoading() else viewState.showError(strings.getString(ResourceIds.GENERIC_ERROR))
        }
    }
}
