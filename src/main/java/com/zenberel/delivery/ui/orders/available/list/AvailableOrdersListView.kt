/*
 * Declares the commands the list presenter sends. In Moxy's view state, the SingleState commands
 * leave only the latest of rows or empty state, the last date and wake-lock calls are kept, and
 * navigation and messages run once.
 */
package com.zenberel.delivery.ui.orders.available.list

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.SingleState
import ru.mibetec.model.order_list.local.RefreshId

/** The list of available orders (or batches): its items or an empty state, the refresh, and where a tap leads. */
interface AvailableOrdersListView : MvpView {
    @SingleState
    fun showOrders(items: List<Any>)

    @SingleState
    fun showEmptyState(emptyState: AvailableOrdersEmptyState)

    @AddToEndSingle
    fun showLastUpdateDate(lastUpdateDate: String)

    @OneExecution
    fun showRefreshComplete(completeMessage: String)

    @OneExecution
    fun stopRefreshing()

    @OneExecution
    fun showError(errorMessage: String)

    @OneExecution
    fun showErrorDialog(errorMessage: String)

    @OneExecution
    fun proposeLocationPermission()

    /**
     * AddToEndSingle keys each command by its method name, so acquire and release are kept
     * separately. A view attaching again gets both replayed in the order they were last called;
     * for example, acquire then release ends released.
     */
    @AddToEndSingle
    fun acquireWakeLock()

    @AddToEndSingle
    fun releaseWakeLock()

    @OneExecution
    fun openOrderDetails(orderId: String, refreshId: RefreshId)

    @OneExecution
    fun openOrderBatchDetails(batchId: Long, refreshId: RefreshId)

    @OneExecution
    fun openLocationSettings()

    @OneExecution
    fun openNotificationSettings()

    @OneExecution
    fun openWebPage(url: String)

    @OneExecution
    fun openTopUpBalance()

    @OneExecution
    fun showFiltersSelection()
}
