/*
 * A tab's screen implements this so the main screen can hand it an OrderPage to show.
 */
package tabs

import com.zenberel.delivery.ui.taking.home.OrderPage

/**
 * A tab's screen that shows the orders' pages: the main screen hands it the page a link or a push
 * asks for; [forceOpen] asks for the available orders' map.
 */
interface OrderPageOpener {
    fun openPage(page: OrderPage, forceOpen: Boolean)
}
