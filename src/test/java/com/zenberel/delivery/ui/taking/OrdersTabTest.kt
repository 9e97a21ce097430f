package com.zenberel.delivery.ui.taking

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.utils.pulltorefresh.PullToRefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The orders tab as the main screen opens it for a signed-in courier: its pages and their lists. */
@RunWith(AppTestRunner::class)
class OrdersTabTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    private fun openOrdersTab(phone: String): MainActivity {
        AppStart.signIn(app, phone)
        return AppStart.follow(AppStart.intent(app, "")) as MainActivity
    }

    private fun MainActivity.selectPage(title: String) {
        val pages = findViewById<TabLayout>(R.id.orders_pages)
        (0 until pages.tabCount).map { pages.getTabAt(it)!! }.single { it.text == title }.select()
        shadowOf(getMainLooper()).idle()
    }

    /** The order titles the list shows now, top to bottom. */
    private fun RecyclerView.orderTitles(): List<String> = (0 until childCount)
        .mapNotNull { getChildAt(it).findViewById<TextView>(R.id.orderTitle)?.text?.toString() }

    @Test
    fun theCompletedPageShowsTheCouriersCompletedOrdersAndLoadsTheNextPageAtItsEnd() {
        val phone = "+905550000020"
        server.addCourier(phone)
        val ids = (1..25).map { server.addOrder(phone).also { id -> server.order(id)!!.status = "completed" } }
        val screen = openOrdersTab(phone)

        screen.selectPage("Completed")
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.pullToRefreshRecyclerView).refreshableView
        AppStart.waitUntil { list.orderTitles().isNotEmpty() }
        // The newest first.
        assertEquals("Order ${ids.last()}", list.orderTitles().first())

        // Scrolled to its end, the list asks for the second page, which holds the oldest orders.
        assertFalse(list.orderTitles().contains("Order ${ids.first()}"))
        AppStart.waitUntil {
            list.scrollBy(0, 5_000)
            list.orderTitles().contains("Order ${ids.first()}")
        }
        assertTrue(list.orderTitles().contains("Order ${ids.first()}"))

        // A tap on a completed order opens its details.
        (0 until list.childCount).map(list::getChildAt).last { it.findViewById<TextView>(R.id.orderTitle) != null }.performClick()
        shadowOf(getMainLooper()).idle()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun theActivePageShowsTheCouriersActiveOrdersAndATapOpensAnOrdersDetails() {
        val phone = "+905550000021"
        server.addCourier(phone)
        val id = server.addOrder(phone, addresses = listOf(Triple("Pickup lane 5", 41.0, 28.9), Triple("Drop lane 6", 41.1, 28.95)))
        server.addOrder(null)
        val screen = openOrdersTab(phone)

        screen.selectPage("Active")
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.activeOrdersList).refreshableView
        AppStart.waitUntil { list.orderTitles().isNotEmpty() }
        // Only the courier's own order, not the available one.
        assertEquals(listOf("Order $id"), list.orderTitles())

        (0 until list.childCount).map(list::getChildAt).first { it.findViewById<TextView>(R.id.orderTitle) != null }.performClick()
        shadowOf(getMainLooper()).idle()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(id.toString(), opened.getStringExtra("order_id"))
    }
}
