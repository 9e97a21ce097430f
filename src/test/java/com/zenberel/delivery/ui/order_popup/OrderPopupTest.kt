/*
 * Checks the offer popup a courier gets from a push. Each test seeds an order or a batch, lets the
 * server build the offer push for a courier's phone, delivers it through the Firebase messaging
 * service and follows the activity it starts into OrderPopupActivity. The popup's texts and its
 * accept and reject buttons are then checked against the offer's state at the server. That state
 * is read back by the push_id taken from the push data. A device location is simulated before
 * every push, and each test uses its own phone number.
 */
package com.zenberel.delivery.ui.order_popup

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.notifications.push_services.FirebaseNotificationService
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsActivity
import com.zenberel.delivery.ui.order_popup.view.OrderPopupActivity
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import java.math.BigDecimal
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Offers the stand-in pushes to a signed-in courier: the popup, and the courier's answer at the stand-in. */
@RunWith(AppTestRunner::class)
class OrderPopupTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /** Signs [phone] in at a known place, hands the app the push of the offer [offer] makes and opens what it starts. */
    private fun pushOffer(phone: String, offer: (phone: String) -> Map<String, String>): OrderPopupActivity {
        AppStart.signIn(app, phone)
        // A GPS fix stamped with the current time is simulated before the push, so the app has a
        // recent location when it handles the offer.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.01; longitude = 28.97; time = System.currentTimeMillis() })
        // The offer lambda receives the phone and returns the push's data map, which tests capture
        // to read push_id later.
        Robolectric.buildService(FirebaseNotificationService::class.java).create().get().onMessageReceived(RemoteMessage(offer(phone)))
        // The popup is taken from the next activity the app started, not from a notification's
        // intent.
        return AppStart.follow(shadowOf(app).nextStartedActivity) as OrderPopupActivity
    }

    private fun OrderPopupActivity.texts() = AppStart.visibleTexts(window.decorView)

    private fun OrderPopupActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun anOfferPopsUpAndAcceptedItsOrderBecomesTheCouriersAndOpens() {
        val orderId = server.addOrder(null)
        // The push map is filled inside the lambda with also, because its data exists only once
        // the server has built the offer. It is read after pushOffer returns.
        val push = mutableMapOf<String, String>()
        val popup = pushOffer("+905550001311") { phone -> server.offerOnDemand(phone, orderId = orderId).also { push += it } }

        // The expected texts show the route from pickup to drop and the amount, 150.00 for a plain
        // seeded order.
        assertTrue(popup.texts().toString(), popup.texts().containsAll(listOf("New order offered", "Pickup street 1 → Drop street 2, 150.00")))
        // The offer turns "received" at the server once the app has handled the push. Waiting for
        // that puts the acceptance after the receipt.
        AppStart.waitFor { server.offer(push.getValue("push_id"))!!.status == "received" }
        popup.tap(R.id.acceptButton)

        // Accepting closes the popup, gives the order to this courier and starts
        // OrderDetailsActivity, whose class name is read from the next started intent.
        AppStart.waitFor { popup.isFinishing }
        assertEquals(server.courier("+905550001311")!!.id, server.order(orderId)!!.courierId)
        assertEquals(OrderDetailsActivity::class.java.name, shadowOf(popup).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRejectedOfferLeavesTheOrderAvailable() {
        val orderId = server.addOrder(null)
        val push = mutableMapOf<String, String>()
        val popup = pushOffer("+905550001312") { phone -> server.offerOnDemand(phone, orderId = orderId).also { push += it } }

        popup.tap(R.id.rejectButton)

        AppStart.waitFor { popup.isFinishing }
        // Rejecting records "rejected" on the offer and leaves courierId null, so the order stays
        // without a courier.
        assertEquals("rejected", server.offer(push.getValue("push_id"))!!.status)
        assertNull(server.order(orderId)!!.courierId)
    }

    @Test
    fun aDynamicPricingOfferPopsUpAndAcceptedTheOrderIsTheCouriersAtTheRaisedPrice() {
        val orderId = server.addOrder(null)
        // A dynamic pricing offer carries its raised price as the string "240.00", and the popup
        // shows it in place of the order's 150.00.
        val popup = pushOffer("+905550001313") { phone -> server.offerDynamicPricing(phone, orderId, "240.00") }

        assertTrue(popup.texts().toString(), popup.texts().containsAll(listOf("Order offered at a raised price", "Pickup street 1 → Drop street 2, 240.00")))
        popup.tap(R.id.acceptButton)

        // The wait is on the server's order, not the popup. paymentAmount is compared as a
        // BigDecimal, whose equals also compares scale, so it must be exactly "240.00".
        AppStart.waitFor { server.order(orderId)!!.courierId == server.courier("+905550001313")!!.id }
        assertEquals(BigDecimal("240.00"), server.order(orderId)!!.paymentAmount)
    }

    @Test
    fun anAcceptedBatchOfferOpensTheBatch() {
        val batchId = server.addOrderBatch(listOf(server.addOrder(null), server.addOrder(null)))
        // Passing batchId instead of orderId makes offerOnDemand build a batch offer.
        val popup = pushOffer("+905550001314") { phone -> server.offerOnDemand(phone, batchId = batchId) }

        assertTrue(popup.texts().contains("New batch of orders offered"))
        popup.tap(R.id.acceptButton)

        AppStart.waitFor { popup.isFinishing }
        // Accepting a batch offer makes the batch active and opens OrderBatchDetailsActivity
        // instead of the order details.
        assertEquals("active", server.orderBatch(batchId)!!.first)
        assertEquals(OrderBatchDetailsActivity::class.java.name, shadowOf(popup).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOfferWhosePushCameTooLateIsNotShownAndReportedSo() {
        val orderId = server.addOrder(null)
        val push = mutableMapOf<String, String>()
        // An expiresAt one minute in the past makes the offer stale before the push is even
        // delivered.
        val popup = pushOffer("+905550001315") { phone ->
            server.offerOnDemand(phone, orderId = orderId, expiresAt = DateTime.now().minusMinutes(1).toString()).also { push += it }
        }

        // The popup is already finishing when pushOffer returns, before any wait, and it never
        // shows the offer title. The server still learns that the push arrived, as
        // received_too_late.
        assertTrue(popup.isFinishing)
        assertTrue(popup.texts().none { it == "New order offered" })
        AppStart.waitFor { server.offer(push.getValue("push_id"))!!.status == "received_too_late" }
    }
}
