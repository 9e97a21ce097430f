/*
 * Lets popup code show and cancel the popup's notification without knowing how it is displayed.
 */
package com.zenberel.delivery.ui.order_popup

import android.content.Context

/** The system notification that goes with an order popup. */
interface OrderPopupNotificationManager {
    fun displayNotification(context: Context, title: String, text: String)

    fun cancelNotification()
}
