/*
 * Declares the manual assignment screen: the list of orders or an empty state, a one-time error,
 * and the points of a chosen order.
 */
package com.zenberel.delivery.ui.contract.manualassign

import items.PointItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.base.ui.adapter.AdapterItem

/** The orders the courier may add to the contract, and the points of the one picked. */
interface ManualAssignView : MvpView {
    @AddToEndSingle
    fun showOrders(items: List<AdapterItem>)

    @AddToEndSingle
    fun showEmptyState()

    @OneExecution
    fun showErrorMessage(message: String)

    /**
     * orderId names the order these points belong to.
     */
    @AddToEndSingle
    fun showPoints(orderId: Long, items: List<PointItem>)
}
