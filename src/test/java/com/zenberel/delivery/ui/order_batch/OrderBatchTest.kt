package com.zenberel.delivery.ui.order_batch

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.find
import com.zenberel.delivery.notifications.push_services.FirebaseNotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A batch of orders as a courier reaches it from its push: taken, abandoned with a reason. */
@RunWith(AppTestRunner::class)
class OrderBatchTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Signs [phone] in, hands the app the push about [batchId] and opens what its notification opens. */
    private fun openFromPush(phone: String, batchId: Int): OrderBatchDetailsActivity {
        AppStart.signIn(app, phone)
        Robolectric.buildService(FirebaseNotificationService::class.java).create().get().onMessageReceived(RemoteMessage(
            mapOf("type" to "order_batch_notification", "order_batch_id" to "$batchId", "message" to "A batch for you")))
        return AppStart.follow(shadowOf(notifications.allNotifications.last().contentIntent).savedIntent) as OrderBatchDetailsActivity
    }

    private fun availableBatch() = server.addOrderBatch(listOf(server.addOrder(null), server.addOrder(null)))

    private fun OrderBatchDetailsActivity.root() = window.decorView

    @Test
    fun aBatchFromItsPushIsTakenByTheCourier() {
        val phone = "+905550001301"
        val batchId = availableBatch()
        val screen = openFromPush(phone, batchId)

        AppStart.waitFor { screen.root().find("order_batch_accept_button_title") != null }
        val texts = AppStart.visibleTexts(screen.root())
        assertTrue(texts.toString(), texts.containsAll(listOf("order_batch_number $batchId", "1. Pickup street 1")))
        screen.findViewById<View>(R.id.primaryButton).performClick()
        click(dialog("order_batch_accept_dialog_title")!!, "order_batch_accept_dialog_confirm")

        AppStart.waitFor { dialog("order_batch_accepted_title") != null }
        assertEquals("active", server.orderBatch(batchId)!!.first)
        assertEquals(server.courier(phone)!!.id, server.orderBatch(batchId)!!.second)
        // Taken, the batch may be abandoned.
        AppStart.waitFor { screen.findViewById<View>(R.id.dangerButton).isShown }
    }

    @Test
    fun aTakenBatchIsAbandonedOnlyWithAReason() {
        val phone = "+905550001302"
        val batchId = availableBatch()
        AppStart.signIn(app, phone)
        server.assignOrderBatch(batchId, phone)
        val screen = openFromPush(phone, batchId)

        AppStart.waitFor { screen.findViewById<View>(R.id.dangerButton).isShown }
        screen.findViewById<View>(R.id.dangerButton).performClick()
        click(dialog("order_batch_abandon_dialog_title")!!, "order_batch_abandon_dialog_confirm")
        AppStart.waitFor { screen.root().find("Too far away") != null }
        // Under the title, the subtitle names what is abandoned, as the button that led here did.
        AppStart.waitFor { screen.findViewById<TextView>(R.id.subtitleView).text.startsWith("order_batch_abandon_button_title") }

        // Without a reason nothing is sent.
        screen.findViewById<View>(R.id.confirmButton).performClick()
        AppStart.waitFor { dialog("abandonReasonNotSelected") != null }
        click(dialog("abandonReasonNotSelected")!!, "OK")
        assertEquals("active", server.orderBatch(batchId)!!.first)

        click(screen.root(), "Too far away")
        screen.findViewById<View>(R.id.confirmButton).performClick()
        AppStart.waitFor { server.orderBatch(batchId)!!.first == "available" }
        assertEquals(2, server.orderBatch(batchId)!!.third)
        assertNull(server.orderBatch(batchId)!!.second)
        // Back at the batch, which the courier may take again.
        AppStart.waitFor { screen.root().find("order_batch_accept_button_title") != null }
    }

    @Test
    fun aBatchAnotherCourierTookIsToldNotFoundAndItsScreenCloses() {
        val batchId = availableBatch()
        server.addCourier("+905550001303")
        server.assignOrderBatch(batchId, "+905550001303")
        val screen = openFromPush("+905550001304", batchId)

        AppStart.waitFor { dialog("order_batch_error_not_found") != null }
        click(dialog("order_batch_error_not_found")!!, "OK")
        assertTrue(screen.isFinishing)
    }
}
