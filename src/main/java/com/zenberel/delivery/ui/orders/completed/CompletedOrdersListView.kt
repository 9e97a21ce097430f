/*
 * Moxy view of the completed orders list; each annotation picks how its command is kept and
 * replayed to a re-attached view.
 */
package com.zenberel.delivery.ui.orders.completed

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.SingleState

/** The courier's completed orders, page by page, or a message when there are none. */
interface CompletedOrdersListView : MvpView {
    /**
     * SingleState drops the earlier commands, so the rows and the empty message replace each
     * other.
     */
    @SingleState
    fun showItems(items: List<Any>)

    @SingleState
    fun showEmptyMessage(emptyMessage: CharSequence)

    @AddToEndSingle
    fun showLastUpdate(lastUpdateDate: String)

    /**
     * OneExecution commands run once and are not replayed.
     */
    @OneExecution
    fun showRefreshComplete(completeMessage: String)

    /** Ends the refresh when no answer came. */
    @OneExecution
    fun hideLoading()

    @OneExecution
    fun showError(errorMessage: String)
}
