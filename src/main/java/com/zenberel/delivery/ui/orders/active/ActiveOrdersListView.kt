/*
 * Moxy replays commands by their strategy. Rows and the state line are SingleState, so the last of
 * either replaces everything queued. Toasts and navigation run once and are not replayed, and the
 * header and each screen-lock call keep only their latest call.
 */
package com.zenberel.delivery.ui.orders.active

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.SingleState
import ru.mibetec.base.ui.adapter.AdapterItem

/** The courier's active orders: the rows or a line telling the list's state, and the screen lock. */
interface ActiveOrdersListView : MvpView {
    @SingleState
    fun setItems(items: List<AdapterItem>)

    @SingleState
    fun setListStateText(text: CharSequence)

    @AddToEndSingle
    fun setHeaderText(text: String)

    @OneExecution
    fun showUpdateResult(text: String)

    @OneExecution
    fun showUpdateError(text: String)

    @OneExecution
    fun showManualUpdateUnavailable()

    @OneExecution
    fun showOrderAt(index: Long)

    @OneExecution
    fun openOrderDetails(orderId: String)

    /** Keeps the screen on while the courier has active orders. */
    @AddToEndSingle
    fun lockScreen()

    @AddToEndSingle
    fun unlockScreen()
}
