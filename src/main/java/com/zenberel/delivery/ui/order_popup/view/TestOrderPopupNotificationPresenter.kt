/*
 * Serves as the popup's listener for a notification test. The texts come from fixed resources
 * instead of an order, and either button hides the popup window and cancels its notification.
 */
package com.zenberel.delivery.ui.order_popup.view

import app.popup.OrderPopupListener
import app.resources.ResourceIds
import com.zenberel.delivery.ui.order_popup.OrderPopupNotificationManager
import com.zenberel.delivery.ui.order_popup.OrderPopupWindowManager
import ru.mibetec.base.resource.strings.StringResources

/**
 * The popup of the notification settings' test: a made-up order ([orderId]) that any button takes
 * away, with its notification.
 */
class TestOrderPopupNotificationPresenter(
    private val windowManager: OrderPopupWindowManager,
    private val notificationManager: OrderPopupNotificationManager,
    val orderId: Int,
    private val strings: StringResources,
) : OrderPopupListener {

    override fun onViewAttached(view: OrderPopupView) {
        view.show(strings.getString(ResourceIds.testNotificationTitle), strings.getString(ResourceIds.testNotificationText))
    }

    override fun onAcceptClicked() = close()

    override fun onRejectClicked() = close()

    private fun close() {
        // Both buttons end here. Nothing is sent anywhere: the window is hidden first, then the
        // notification is cancelled.
        windowManager.hide()
        notificationManager.cancelNotification()
    }
}
