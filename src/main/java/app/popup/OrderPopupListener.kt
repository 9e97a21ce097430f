package app.popup

import com.zenberel.delivery.ui.order_popup.view.OrderPopupView

/** What drives an order popup: it fills the [OrderPopupView] it is given and hears its buttons. */
interface OrderPopupListener {
    fun onShown(view: OrderPopupView)

    fun onAcceptClicked()

    fun onCloseClicked()
}
