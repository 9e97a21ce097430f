/*
 * Drives FirebaseNotificationService directly, as the platform would, and checks what reaches the
 * shadow NotificationManager, the started activities, analytics and the token provider. Each test
 * builds a fresh service with Robolectric's buildService and create, relying on the app's injector
 * to fill its dependencies. A signed-out courier's order push is expected to be dropped, a general
 * push to become a notification, and a push with an action link to start MainActivity instead. The
 * main looper is idled where the service posts work to it.
 */
package com.zenberel.delivery.notifications.push_services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.profile.ProfilePath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.analytics.Analytics

/** Pushes handed to the app's Firebase service, which the app's injector sets up when it is created. */
@RunWith(AppTestRunner::class)
class PushNotificationsTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    /**
     * The shadow of the app's NotificationManager, from which the tests read every notification
     * posted.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun pushService() = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()

    @Test
    fun aGeneralPushIsShownAndAnOrderPushOfASignedOutCourierIsDropped() {
        val service = pushService()
        // No AppStart.signIn has run here, so the courier is signed out and this order_change push
        // must post nothing.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "order_change", "order_id" to "7", "message" to "Changed")))
        assertEquals(0, notifications.allNotifications.size)

        service.onMessageReceived(RemoteMessage(mapOf("type" to "general", "message" to "Shift starts at 9", "push_id" to "p-17")))

        val posted = notifications.allNotifications.single()
        assertEquals("Shift starts at 9", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(AppNotificationChannel.SIGNIFICANT.id, posted.channelId)
        // Unwraps the PendingIntent. Starting an activity from a notification needs
        // FLAG_ACTIVITY_NEW_TASK, so the test checks only that bit of the flags.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opens.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // The push's analytics id reaches the analytics systems.
        assertTrue(Analytics.sentEvents().any { it.name == "push_received" && it.params["push_id"] == "p-17" })
    }

    @Test
    fun anActionPushOpensTheMainScreenAtItsLinkInsteadOfANotification() {
        AppStart.signIn(app, "+905550000007")
        val link = "https://example.test/courier-app-links/wallet"

        pushService().onMessageReceived(RemoteMessage(mapOf("type" to "general", "message" to "Your wallet", "action" to link)))
        // The activity start is posted to the main looper, so the looper is run before started
        // activities are read.
        shadowOf(getMainLooper()).idle()

        assertEquals(0, notifications.allNotifications.size)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        // The extra stored under extras.main_path must equal the path that ProfilePath.fromLink
        // derives from the same link.
        assertEquals(MainPath.Profile(ProfilePath.fromLink(link)), opened.getSerializableExtra("extras.main_path"))
    }

    @Test
    fun aMessageEventOfEitherPushLibraryReachesTheServiceTheManifestDeclaresForIt() {
        // Each action is resolved through the package manager, and single() fails the test if the
        // manifest declares no service, or more than one, for that action. The resolved service
        // then receives the intent through startCommand, as it would from the system.
        for (action in listOf("com.google.firebase.MESSAGING_EVENT", "com.huawei.push.action.MESSAGING_EVENT")) {
            // As the system delivers it: the event resolves to the app's service, which is started with it.
            val event = Intent(action).setPackage(app.packageName).putExtra("type", "general").putExtra("message", action)
            val service = app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(service) as Class<Service>, event.setClassName(app, service)).create().startCommand(0, 1)
        }

        // Each push carries its own action string as the message, so this set shows that both
        // actions produced a notification.
        assertEquals(setOf("com.google.firebase.MESSAGING_EVENT", "com.huawei.push.action.MESSAGING_EVENT"),
            notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }.toSet())
    }

    @Test
    fun aNewTokenFromThePushServiceBecomesTheAppsPushToken() {
        val service = pushService()
        service.onNewToken("fcm-renewed")

        // blockingFirst takes the first token the provider emits, which must already be the
        // renewed one.
        assertEquals("fcm-renewed", service.tokenProvider.observeTokens().blockingFirst().token)
    }
}
