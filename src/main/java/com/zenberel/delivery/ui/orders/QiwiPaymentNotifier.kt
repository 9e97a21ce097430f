/*
 * Posts one notification to the order-changes channel, with the Qiwi alert title, the waiting
 * notice and an intent to MainActivity.
 */
package com.zenberel.delivery.ui.orders

import android.content.Context
import app.resources.ResourceIds
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.notifications.display.AppNotificationDisplay
import com.zenberel.delivery.ui.main.MainActivity

/**
 * The courier confirmed the Qiwi alert of a completed order: a notification on the order changes'
 * channel keeps in view that the order's payment through Qiwi is still awaited; a tap opens the app.
 */
object QiwiPaymentNotifier {

    fun notifyPaymentRequired(context: Context) {
        val channel = AppNotificationChannel.ORDER_CHANGES
        // On Android 8 and later a notification needs its channel to exist, so the channel is
        // created before every show.
        channel.createChannel()
        AppNotificationDisplay.getInstance().show(context, context.getString(ResourceIds.qiwiAlertTitle),
            context.getString(ResourceIds.paid_waiting_notice_qiwi), MainActivity.create(context), channel)
    }
}
