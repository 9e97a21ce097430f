package com.zenberel.delivery.ui.orders

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.DApplication
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The order screen of a signed-in courier, as the order tests open, read and tap it.

/** Signs the courier [phone] in, gives them an order (set up by [prepare]) and opens it as the orders list does. */
fun openOrder(phone: String, prepare: (orderId: Int) -> Unit = {}): Pair<OrderDetailsActivity, Int> {
    val app = ApplicationProvider.getApplicationContext<DApplication>()
    val server = BackendServer.shared
    AppStart.signIn(app, phone)
    val id = server.addOrder(phone)
    prepare(id)
    return AppStart.follow(OrderDetailsActivity.getOrdersListIntent(app, id.toString())) as OrderDetailsActivity to id
}

/** Runs what the app posts to the main thread until [done], for up to five seconds. */
fun waitUntil(done: () -> Boolean) {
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

/** The shown view under this one whose text starts with [text]. */
fun View.find(text: String): View? = when {
    !isShown -> null
    this is TextView && this.text.toString().startsWith(text) -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}

/** Taps the view showing [text] (or the nearest of its parents that takes taps). */
fun click(root: View, text: String) {
    var view: View = requireNotNull(root.find(text)) { "No '$text' in ${root.texts()}" }
    while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
    shadowOf(getMainLooper()).idle()
}

/** The shown dialog with [text]; null when none shows it. */
fun dialog(text: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }
    .map { it.window!!.decorView }.lastOrNull { it.find(text) != null }
