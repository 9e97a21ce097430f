/*
 * With AddToEndSingle, only the latest showPages is replayed when the view is recreated.
 */
package com.zenberel.delivery.ui.taking.home

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** The orders' pages: a bar of page tabs and the selected page below it. */
interface OrdersView : MvpView {
    @AddToEndSingle
    fun showPages(pages: List<OrderPage>, selected: OrderPage)
}
