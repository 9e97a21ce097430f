/*
 * Declares the commands a presenter sends to the available orders screen. Moxy keeps them in a
 * view state, so a view that attaches again gets the retained ones replayed.
 */
package com.zenberel.delivery.ui.orders.available

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.model.order_list.OrderListItemsMode

/** The available orders: the list or the map, with the button between them and single-tap booking. */
interface AvailableOrdersView : MvpView {
    @AddToEndSingle
    fun showListMode(orderListItemsMode: OrderListItemsMode)

    @AddToEndSingle
    fun showMapMode()

    @AddToEndSingle
    fun setStateButtonVisible(visible: Boolean)

    @AddToEndSingle
    fun setSingleTapBookingVisible(visible: Boolean)

    @AddToEndSingle
    fun setSpaceVisible(visible: Boolean)

    @AddToEndSingle
    fun setSingleTapText(text: CharSequence)

    /**
     * The hide and show commands run once and are not replayed to a view that attaches again,
     * unlike the AddToEndSingle setters above.
     */
    @OneExecution
    fun hideActionButtons()

    @OneExecution
    fun showActionButtons()

    @OneExecution
    fun showSingleTapBookingDialog()
}
