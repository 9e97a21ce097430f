/*
 * Displays the popup's notification through the app's notification display under a fixed id, and
 * cancels it by that same id through the system NotificationManager.
 */
package com.zenberel.delivery.ui.order_popup

import android.app.NotificationManager
import android.content.Context
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.notifications.display.AppNotificationDisplay
import com.zenberel.delivery.ui.main.MainActivity
import core.AppContext
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import time.DateTimeProvider

/**
 * Shows the popup's notification on the order channel (the general one for a blocked courier), one
 * at a time: a new one replaces the last; a tap opens the app.
 */
class OrderPopupNotificationManagerImpl(
    private val appConfigProvider: AppConfigProvider,
    private val clock: DateTimeProvider,
    private val courierProvider: CourierProvider,
) : OrderPopupNotificationManager {

    override fun displayNotification(context: Context, title: String, text: String) {
        // When there is no current courier, the courier counts as not blocked.
        val channel = AppNotificationChannel.orderChannel(appConfigProvider, courierProvider.currentCourier()?.isBlocked ?: false)
        // Runs on every display. On Android, creating a channel that already exists leaves it
        // unchanged.
        channel.createChannel()
        AppNotificationDisplay.getInstance().showNotification(context, title, text, MainActivity.create(context), channel, NOTIFICATION_ID)
    }

    override fun cancelNotification() {
        (AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    private companion object {
        /**
         * Display and cancel share this id, and reusing one id is what makes a new notification
         * replace the last one.
         */
        const val NOTIFICATION_ID = 100
    }
}
