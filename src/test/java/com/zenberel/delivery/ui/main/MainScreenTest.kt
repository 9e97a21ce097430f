/*
 * Tests the main screen in Robolectric for a signed-in courier opened from the launcher. The tests
 * cover the bottom tabs and Back, the working switch and its hint, new intents that carry a path,
 * the chat item, the notification permission request, and a taxi courier's active order. Tab items
 * are addressed by item id, and each tab's id is its MainTab ordinal. Most steps idle the main
 * looper or poll, because the screen's work is posted or depends on server replies.
 */
package com.zenberel.delivery.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.profile.ProfileScreens
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowFragment
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import io.intercom.android.sdk.Intercom
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen as the launcher opens it for a signed-in courier: its tabs and their screens. */
@RunWith(AppTestRunner::class)
class MainScreenTest {

    /**
     * The Robolectric application that every test signs in against.
     */
    private val app = ApplicationProvider.getApplicationContext<DApplication>()

    /**
     * The courier used by openMain; tests with other needs sign in their own phone.
     */
    private val phone = "+905550000010"

    /**
     * Signs in the fixed phone and follows the launcher intent. The cast fails if the launch leads
     * anywhere but MainActivity.
     */
    private fun openMain(): MainActivity {
        AppStart.signIn(app, phone)
        return AppStart.follow(AppStart.intent(app, "")) as MainActivity
    }

    /**
     * Maps the checked menu item back to its tab, relying on item ids being MainTab ordinals.
     */
    private fun MainActivity.checkedTab(): MainTab {
        val menu = findViewById<BottomNavigationView>(R.id.main_tabs).menu
        // single throws if no item, or more than one, is checked. For example, the PROFILE item's
        // id is PROFILE.ordinal, matching how the tests select it.
        return MainTab.values()[(0 until menu.size()).map(menu::getItem).single { it.isChecked }.itemId]
    }

    @Test
    fun aTabShowsItsScreenAndBackReturnsToTheOrdersTab() {
        val screen = openMain()
        // The orders tab is the one shown when the screen opens.
        assertTrue(screen.findViewById<View>(R.id.orders_pages).isShown)
        // The working hint, closed with a tap.
        screen.findViewById<View>(R.id.main_working_hint).performClick()
        // The hint is closed first so that the Back presses below act on tabs, not on the hint.
        // Idling runs the work the click posted.
        shadowOf(getMainLooper()).idle()

        // Setting selectedItemId selects the tab as a user tap would, since the id is the tab's
        // ordinal.
        screen.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = MainTab.PROFILE.ordinal
        shadowOf(getMainLooper()).idle()
        assertEquals(MainTab.PROFILE, screen.checkedTab())
        assertTrue(screen.currentFragment is ProfileFlowFragment)

        // The first Back from Profile returns to the TAKING tab instead of closing the screen.
        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertEquals(MainTab.TAKING, screen.checkedTab())
        assertTrue(screen.findViewById<View>(R.id.orders_pages).isShown)
        assertFalse(screen.isFinishing)

        // A second Back, now on the TAKING tab, finishes the activity.
        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theWorkingSwitchWithItsHintStartsTheCouriersWorkAtTheServer() {
        val screen = openMain()
        val switch = screen.findViewById<SwitchCompat>(R.id.main_working)
        assertTrue(switch.isShown)
        assertFalse(switch.isChecked)
        // A courier not working is shown the hint on the switch; Back closes it first.
        val hint = screen.findViewById<View>(R.id.main_working_hint)
        // A courier who is not working sees the hint when the screen opens.
        assertTrue(hint.isShown)
        // The first Back only closes the hint; the activity keeps running.
        screen.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertFalse(hint.isShown)
        assertFalse(screen.isFinishing)

        // The switch changes only once the server confirms, so the test waits for both the server
        // flag and the checked state.
        switch.performClick()
        AppStart.waitUntil { BackendServer.shared.courier(phone)!!.isWorking && switch.isChecked }
        assertTrue(BackendServer.shared.courier(phone)!!.isWorking)
        assertTrue(switch.isChecked)

        // A courier the server will not let change its status keeps it, and the switch shows so.
        BackendServer.shared.courier(phone)!!.status = "blocked"
        // The courier is now "blocked" on the server, so this second toggle is refused.
        switch.performClick()
        // Two set-courier-is-working requests in all: one from the first toggle and one from this
        // one. The switch must still read checked afterwards.
        AppStart.waitUntil { BackendServer.shared.requests.count { it.path.endsWith("set-courier-is-working") } == 2 && switch.isChecked }
        assertTrue(BackendServer.shared.courier(phone)!!.isWorking)
        assertTrue(switch.isChecked)
    }

    @Test
    fun openedAgainAtAPathTheMainScreenShowsThatTabsPage() {
        val screen = openMain()

        // openWithPath starts an activity from the application context. The test takes that intent
        // and hands it to the existing screen as a new intent.
        MainActivity.openWithPath(app, MainPath.Orders.Completed)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, shadowOf(app).nextStartedActivity)
        shadowOf(getMainLooper()).idle()

        val pages = screen.findViewById<TabLayout>(R.id.orders_pages)
        // The orders pager must have moved to its Completed page.
        assertEquals("Completed", pages.getTabAt(pages.selectedTabPosition)!!.text)
    }

    /**
     * A profile path given at start opens the promo codes screen inside the profile tab, without a
     * separate activity.
     */
    @Test
    fun aPathInsideTheProfileOpensItsPlaceOnTheProfileTab() {
        AppStart.signIn(app, "+905550000019")
        MainActivity.start(app, MainPath.Profile(ProfilePath.PromoCodes))
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity

        ProfileScreens.waitFor { screen.shows<PromoCodeFragment>() }
        assertEquals(MainTab.PROFILE, screen.checkedTab())
    }

    @Test
    fun theChatItemOpensTheSupportChatAndStaysOnTheTab() {
        val screen = openMain()

        // One past the last tab ordinal is the chat item. It opens the support messenger instead
        // of switching tabs.
        screen.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = MainTab.values().size
        shadowOf(getMainLooper()).idle()

        assertTrue(Intercom.client().isMessengerOpen)
        // The chat item never stays checked, so the tab stays TAKING.
        assertEquals(MainTab.TAKING, screen.checkedTab())
    }

    @Test
    fun refusingNotificationsAtTheStartTellsWhatTheCourierMisses() {
        val screen = openMain()
        // Opening the main screen asks for exactly the notification permission, and nothing else.
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())

        // Answering with a denial for the same request code triggers the explanation toast.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(getMainLooper()).idle()

        assertEquals(screen.getString(R.string.main_notifications_denied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTaxiCouriersActiveOrderOpensAsTheMainScreenOpens() {
        val taxiPhone = "+905550000041"
        AppStart.signIn(app, taxiPhone)
        // Marks this courier as a taxi courier before the order is assigned to them.
        com.zenberel.delivery.ui.taxi.TaxiCourier.prepare(app, taxiPhone)
        // The order is assigned to this phone, so it is the active order the screen opens.
        val id = BackendServer.shared.addOrder(taxiPhone)

        // The main screen opens the order's details by itself.
        val opened = AppStart.follow(AppStart.intent(app, ""))
        assertTrue(opened is com.zenberel.delivery.ui.orders.OrderDetailsActivity)
        // The details screen receives the order id as a string extra.
        assertEquals(id.toString(), opened.intent.getStringExtra("order_id"))
    }
}
