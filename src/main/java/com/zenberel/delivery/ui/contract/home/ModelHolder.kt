/*
 * Declares the route tab's home for Moxy. The bar and the page list replay their last call on
 * reattach.
 */
package com.zenberel.delivery.ui.contract.home

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The route tab's home: its bar and the pages it shows. */
interface ModelHolder : MvpView {
    /**
     * Runs once, so a recreated view keeps whatever page the user has moved to since.
     */
    @OneExecution
    fun selectPage(position: Int)

    @AddToEndSingle
    fun setTitle(title: CharSequence)

    @AddToEndSingle
    fun setBarState(barButtonVisible: Boolean, newMessagesBadge: Boolean)

    @AddToEndSingle
    fun showPages(pages: List<RouteHomePage>)
}
