/*
 * Exercises the main screen's orders tab. openOrdersTab signs a courier in and follows the app's
 * start intent to MainActivity. selectPage picks a tab of orders_pages by its title. Each test
 * first seeds couriers and orders on the shared BackendServer. Lists are read from the
 * RecyclerView's current children, so only rows bound at that moment count; allTitles scrolls
 * through every adapter position to gather the rest. Taps on orders are checked through the intent
 * MainActivity records as started. Filters and booking are driven through the fragments they show,
 * found by type anywhere in the fragment tree.
 */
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
import com.zenberel.delivery.click
import com.zenberel.delivery.find
import com.zenberel.delivery.dialog
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.order_filter.OrderFiltersSelectionFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.View
import android.widget.CheckBox
import io.intercom.android.sdk.Intercom
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.timeslots.TimeslotsCourier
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
        // The sign-in has to happen before the start intent is followed; the cast to MainActivity
        // fails otherwise.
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
        // The ids ascend, so ids.last() is the newest order. Twenty-five orders are more than the
        // first page holds, so the oldest only shows after the next page loads.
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
            // Each poll scrolls 5000 px further until the end of the list brings in the next page
            // and the oldest order is bound.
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
        // Two addresses, each a label with a latitude and a longitude.
        val id = server.addOrder(phone, addresses = listOf(Triple("Pickup lane 5", 41.0, 28.9), Triple("Drop lane 6", 41.1, 28.95)))
        // An order with no courier is available rather than active, and it must not appear on the
        // Active page.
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
        // The order id travels as a string extra named order_id.
        assertEquals(id.toString(), opened.getStringExtra("order_id"))
    }

    /** The order titles of the whole list, scrolled through. */
    private fun RecyclerView.allTitles(): Set<String> = (0 until (adapter?.itemCount ?: 0)).flatMap {
        scrollToPosition(it)
        shadowOf(getMainLooper()).idle()
        orderTitles()
    }.toSet()

    /** The available orders' list on the page shown now. */
    private fun MainActivity.availableList(): RecyclerView =
        findViewById<PullToRefreshRecyclerView>(R.id.pullToRefreshView).refreshableView

    /** The fragment of [type] anywhere under [manager]. */
    private fun <T : Fragment> find(type: Class<T>, manager: FragmentManager): T? = manager.fragments
        .firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(type, it.childFragmentManager) }

    @Test
    fun theAvailablePageListsTheAvailableOrdersAndOneTakenFromItsDetailsBecomesActive() {
        val phone = "+905550000022"
        server.addCourier(phone)
        val id = server.addOrder(null)
        val own = server.addOrder(phone)
        val screen = openOrdersTab(phone)

        screen.selectPage("Available")
        val list = screen.availableList()
        // Orders other tests left at the stand-in may be listed too: the list is scrolled through.
        val seen = mutableSetOf<String>()
        // Titles accumulate across polls because the list may still be loading or paging.
        AppStart.waitUntil { seen.addAll(list.allTitles()); "Order $id" in seen }
        // The available orders, not the courier's own.
        assertFalse("Order $own" in seen)

        (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(getMainLooper()).idle()
            (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.orderTitle)?.text?.toString() == "Order $id" }
        }.performClick()
        shadowOf(getMainLooper()).idle()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(id.toString(), opened.getStringExtra("order_id"))
        val details = AppStart.follow(opened) as OrderDetailsActivity
        AppStart.waitUntil { details.findViewById<View>(R.id.primaryButtonView)?.isShown == true }
        details.findViewById<View>(R.id.primaryButtonView).performClick()
        shadowOf(getMainLooper()).idle()
        // Accepting needs the confirm dialog. The server then marks the order active.
        click(dialog("acceptOrderConfirmMessage")!!, "acceptOrderButton")
        AppStart.waitUntil { server.order(id)!!.status == "active" }
        details.finish()

        screen.selectPage("Active")
        val active = screen.findViewById<PullToRefreshRecyclerView>(R.id.activeOrdersList).refreshableView
        // The Active page now lists both the taken order and the courier's own.
        AppStart.waitUntil { active.orderTitles().toSet() == setOf("Order $id", "Order $own") }
    }

    @Test
    fun aFilterSwitchedOnAtTheActivityBarsFilterNarrowsTheAvailableListAtTheStandIn() {
        val phone = "+905550000023"
        server.addCourier(phone)
        // The payment amounts sit on either side of 200, so pay_from_200 keeps only the dearer
        // order.
        val cheap = server.addOrder(null, paymentAmount = "150.00")
        val dear = server.addOrder(null, paymentAmount = "300.00")
        val screen = openOrdersTab(phone)
        screen.selectPage("Available")
        AppStart.waitUntil { screen.availableList().allTitles().containsAll(listOf("Order $cheap", "Order $dear")) }

        // Opened as ActivityBar's filter button opens it.
        OrderFiltersSelectionFragment.newInstance(false).show(screen.supportFragmentManager, "filters_selection")
        shadowOf(getMainLooper()).idle()
        val filters = requireNotNull(find(OrderFiltersSelectionFragment::class.java, screen.supportFragmentManager))
        AppStart.waitUntil { filters.view?.find("Pay from 200") != null }
        (filters.requireView().find("Pay from 200") as CheckBox).isChecked = true
        click(filters.requireView(), "Apply")

        // The switched-on filter is first stored on the server. The available list then reloads
        // without the cheaper order.
        AppStart.waitUntil { server.enabledOrderFilters(phone) == setOf("pay_from_200") }
        AppStart.waitUntil { screen.availableList().allTitles().let { "Order $dear" in it && "Order $cheap" !in it } }
        assertFalse("Order $cheap" in screen.availableList().allTitles())
    }

    @Test
    fun singleTapBookingAsksSupportInTheChatForARouteUntilThePickedTime() {
        val phone = "+905550000024"
        server.addCourier(phone)
        // Enabling single-tap booking for this courier makes the available page offer the Build a
        // route entry.
        server.courier(phone)!!.isSingleTapBookingEnabled = true
        val screen = openOrdersTab(phone)
        screen.selectPage("Available")
        AppStart.waitUntil { screen.window.decorView.find("Build a route") != null }

        click(screen.window.decorView, "Build a route")
        val booking = requireNotNull(find(com.zenberel.delivery.ui.orders.available.booking.SingleTapBookingFragment::class.java, screen.supportFragmentManager))
        // A maxValue of 2 shows the picker has loaded its choices. Confirming then uses the
        // picker's default value.
        AppStart.waitUntil { booking.view?.findViewById<android.widget.NumberPicker>(R.id.picker)?.maxValue == 2 }
        booking.requireView().findViewById<View>(R.id.confirmButton).performClick()
        shadowOf(getMainLooper()).idle()

        // The expected time is the next whole UTC hour: at 14:37 UTC it is 15:00, formatted with
        // the app's TIME format. The assertion prints the composer text when it fails.
        val hour = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).hourOfDay().roundFloorCopy().plusHours(1)
        val expected = ru.mibetec.base.formatter.datetime.DateTimeFormatter().format(ru.mibetec.base.formatter.datetime.DateTimeFormat.TIME, hour)
        assertTrue(Intercom.client().composerMessage.orEmpty(), Intercom.client().composerMessage.orEmpty().contains(expected))
    }

    @Test
    fun theTipOfAnOrderDoneInABookedTimeSlotOpensTheSlot() {
        val phone = "+905550000029"
        server.addCourier(phone)
        val day = org.joda.time.LocalDate.now().plusDays(1)
        // The slot runs tomorrow from 9 to 13 and is booked for the courier. The completed order
        // carries that booking's contract id, so its row shows the tip.
        val slot = server.addTimeSlot(TimeslotsCourier.at(day, 9), TimeslotsCourier.at(day, 13))
        server.bookTimeSlotFor(phone, slot)
        server.addOrder(phone).let { server.order(it)!!.apply { status = "completed"; timeSlotContractId = server.timeSlotContractId(slot) } }
        val screen = openOrdersTab(phone)

        screen.selectPage("Completed")
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.pullToRefreshRecyclerView).refreshableView
        AppStart.waitUntil { list.findViewById<TextView>(R.id.orderTip)?.text == "Done in a time slot: open it" }
        list.findViewById<TextView>(R.id.orderTip).performClick()

        // Tapping the tip opens the slot, which shows its 09:00–13:00 range marked as Booked.
        AppStart.waitUntil { "09:00–13:00" in AppStart.visibleTexts(screen.window.decorView) }
        assertTrue(AppStart.visibleTexts(screen.window.decorView).contains("Booked"))
    }
}
