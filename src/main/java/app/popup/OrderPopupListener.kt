/*
 * The view is handed over in onViewAttached; the two click calls carry no data of their own.
 */
package app.popup

import com.zenberel.delivery.ui.order_popup.view.OrderPopupView

/** Drives an [OrderPopupView]: fills it when it is shown and takes the courier's answer. */
interface OrderPopupListener {
    fun onViewAttached(view: OrderPopupView)

    fun onAcceptClicked()

    fun onRejectClicked()
}
