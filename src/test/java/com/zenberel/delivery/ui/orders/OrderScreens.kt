package com.zenberel.delivery.ui.orders

import android.os.Looper.getMainLooper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.DApplication
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

// The order screen of a signed-in courier, as the order tests open and read it (com.zenberel.delivery's
// ScreenTexts finds and taps what it shows).

/** Signs the courier [phone] in, gives them an order (set up by [prepare]) and opens it as the orders list does. */
fun openOrder(phone: String, prepare: (orderId: Int) -> Unit = {}): Pair<OrderDetailsActivity, Int> {
    val app = ApplicationProvider.getApplicationContext<DApplication>()
    val server = BackendServer.shared
    AppStart.signIn(app, phone)
    val id = server.addOrder(phone)
    // Runs before the screen opens, so the screen loads the order as prepare left it.
    prepare(id)
    return AppStart.follow(OrderDetailsActivity.getOrdersListIntent(app, id.toString())) as OrderDetailsActivity to id
}

/** Runs what the app posts to the main thread until [done], for up to five seconds. */
fun waitUntil(done: () -> Boolean) {
    // 100 rounds of 50 ms make the five seconds, and idling before each check lets posted work
    // land first.
    repeat(100) {
        shadowOf(getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    shadowOf(getMainLooper()).idle()
    val requests = BackendServer.shared.requests.takeLast(6).map { it.method + " " + it.path + " " + it.body }
    assertTrue("timed out; requests: $requests", done())
}

fun View.texts() = AppStart.visibleTexts(this)
