/*
 * Opens an order's details the way a courier reaches them from the main screen. It signs the
 * courier in, seeds an order assigned to that phone and lets prepare change it at the server. It
 * then starts the app's main entry and picks the tab and the list row by their texts. It returns
 * the opened OrderDetailsActivity with the order's id.
 */
package com.zenberel.delivery.ui.orders

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.utils.pulltorefresh.PullToRefreshRecyclerView
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start: signs the courier [phone] in, gives them an active order (set up by [prepare]),
 * opens the main screen's orders tab at its [page] (the active one, or where [prepare] moved the order)
 * and taps the order, as the courier would.
 */
fun openActiveOrder(phone: String, page: String = "Active", prepare: (orderId: Int) -> Unit = {}): Pair<OrderDetailsActivity, Int> {
    val app = ApplicationProvider.getApplicationContext<DApplication>()
    AppStart.signIn(app, phone)
    val id = BackendServer.shared.addOrder(phone)
    prepare(id)
    val main = AppStart.follow(AppStart.intent(app, "")) as MainActivity
    AppStart.waitUntil { main.findViewById<TabLayout>(R.id.orders_pages) != null }
    // Exactly one tab must carry the page's text; single fails the test otherwise.
    val pages = main.findViewById<TabLayout>(R.id.orders_pages)
    (0 until pages.tabCount).map { pages.getTabAt(it)!! }.single { it.text == page }.select()
    // Idling the main looper runs the work the tab switch posted before the list is looked up.
    shadowOf(getMainLooper()).idle()
    // Active orders sit in their own list, and every other page uses the pull-to-refresh list id.
    val list = main.findViewById<PullToRefreshRecyclerView>(if (page == "Active") R.id.activeOrdersList else R.id.pullToRefreshRecyclerView).refreshableView
    // Rows are matched by their title, for example "Order 42" for id 42, after waiting until the
    // list has bound that row.
    AppStart.waitUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.orderTitle)?.text == "Order $id" } }
    (0 until list.childCount).map(list::getChildAt).first { it.findViewById<TextView>(R.id.orderTitle)?.text == "Order $id" }.performClick()
    // Idling again lets the row click start its activity before it is read from the shadow.
    shadowOf(getMainLooper()).idle()
    return AppStart.follow(shadowOf(main).nextStartedActivity) as OrderDetailsActivity to id
}
