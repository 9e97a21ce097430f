/*
 * Checks two notification pieces under Robolectric. The startup pair deleteOldChannels then
 * createDefaultChannels must leave exactly the channels of AppNotificationChannel.
 * GlobalPushHandler must answer a push with whatever action a registered callback returns.
 * AppContext is set first, since the channel helpers are called without a context.
 */
package com.zenberel.delivery.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandler
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import com.zenberel.delivery.notifications.push_services.local.NotificationType
import com.zenberel.delivery.notifications.push_services.local.PushNotification
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationChannelsTest {

    @Test
    fun startupReplacesOldChannelsWithTheDefaultOnes() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContext.set(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel whose id is not in the enum, which the delete step is expected to remove.
        manager.createNotificationChannel(NotificationChannel("legacy_orders", "old", NotificationManager.IMPORTANCE_LOW))

        // The same two steps DApplication.onCreate runs.
        AppNotificationChannel.deleteOldChannels()
        AppNotificationChannel.createDefaultChannels()

        assertNull(manager.getNotificationChannel("legacy_orders"))
        // Comparing sets means no extra channel may survive and no enum channel may be missing.
        // ORDER_ASSIGNED is then expected at high importance.
        assertEquals(AppNotificationChannel.values().map { it.id }.toSet(), manager.notificationChannels.map { it.id }.toSet())
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(AppNotificationChannel.ORDER_ASSIGNED.id).importance)
    }

    @Test
    fun aSubscribedScreenThrowsAwayItsPush() {
        val handler = GlobalPushHandler()
        val callback = GlobalPushHandlerContract.Callback {
            if (it.type == NotificationType.PAID_WAITING_STOPPED) GlobalPushHandlerContract.Action.THROW_AWAY
            else GlobalPushHandlerContract.Action.NO_ACTION
        }
        val stopped = PushNotification(mapOf("type" to "paid_waiting_stopped", "order_id" to "7"))
        val change = PushNotification(mapOf("type" to "order_change", "order_id" to "7"))

        // With no callback the handler answers NO_ACTION. Once the callback is added, it decides
        // THROW_AWAY for a paid_waiting_stopped push only. After removeCallback the default answer
        // is expected again, so a callback keeps deciding only while it is registered.
        assertEquals(GlobalPushHandlerContract.Action.NO_ACTION, handler.processPush(stopped))
        handler.addCallback(callback)
        assertEquals(GlobalPushHandlerContract.Action.THROW_AWAY, handler.processPush(stopped))
        assertEquals(GlobalPushHandlerContract.Action.NO_ACTION, handler.processPush(change))
        handler.removeCallback(callback)
        assertEquals(GlobalPushHandlerContract.Action.NO_ACTION, handler.processPush(stopped))
    }
}
