package com.zenberel.delivery.ui.taxi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.utils.pulltorefresh.PullToRefreshRecyclerView
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The taxi mode's tabs, as the launcher opens them for a signed-in taxi courier. */
@RunWith(AppTestRunner::class)
class TaxiModeTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /**
     * Signs [phone] in as a taxi courier and opens the main screen from the launcher; with
     * [followOthers] false the activities it starts (an order's details) are left unopened.
     */
    private fun openHome(phone: String, locationGranted: Boolean = true, followOthers: Boolean = true): MainActivity {
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            AppStart.hostTrackingService(app)
        }
        AppStart.signIn(app, phone)
        TaxiCourier.prepare(app, phone)
        if (!followOthers) return Robolectric.buildActivity(MainActivity::class.java, AppStart.intent(app, "")).setup().get()
        return AppStart.follow(AppStart.intent(app, "")) as MainActivity
    }

    private fun MainActivity.texts() = AppStart.visibleTexts(window.decorView)

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun theHomeShowsTheSurgeAndTheHeatMapsOfTheCouriersSurroundings() {
        val home = openHome("+905550001701")
        AppStart.waitFor { "Surge pricing" in home.texts() }

        val texts = home.texts()
        assertTrue(texts.toString(), home.getString(R.string.surge_pricing_indicator, TaxiCourier.SURGE_PERCENT.toString()) in texts)
        assertTrue(texts.toString(), "${TaxiCourier.SURGE_PERCENT}%" in texts)

        repeat(2) { server.addOrder(null, addresses = listOf(Triple("Taksim square", TaxiCourier.LAT, TaxiCourier.LON))) }
        val modes = home.findViewById<ViewGroup>(R.id.mapContentModes)
        modes.getChildAt(1).performClick()
        AppStart.waitFor { "Demand" in home.texts() }
    }

    @Test
    fun autoAssignmentTurnedOnInItsPanelReachesTheStandIn() {
        val phone = "+905550001702"
        val home = openHome(phone)

        home.click(R.id.autoAssignBtn)
        home.click(R.id.togglerView)
        home.click(R.id.actionButton)

        AppStart.waitFor { server.courier(phone)!!.isTaxiModeAutoAssignEnabled }
        AppStart.waitFor { home.findViewById<View>(R.id.togglerView) == null }
    }

    @Test
    fun savingAnUnchangedAutoAssignmentSendsNothing() {
        val home = openHome("+905550001703")
        val sent = { server.requests.count { it.path.endsWith("set-taxi-mode-auto-assign") } }
        val sentBefore = sent()

        home.click(R.id.autoAssignBtn)
        home.click(R.id.actionButton)

        AppStart.waitFor { home.findViewById<View>(R.id.togglerView) == null }
        assertEquals(sentBefore, sent())
    }

    @Test
    fun goingOnlineWithAutoAssignmentBringsAnOrderThatTheActiveOrderButtonOpens() {
        val phone = "+905550001704"
        val home = openHome(phone)
        server.courier(phone)!!.isTaxiModeAutoAssignEnabled = true
        val newest = server.addOrder(null, addresses = listOf(Triple("Galata tower", 41.0256, 28.9742), Triple("Kadikoy pier", 40.9923, 29.0237)))

        home.click(R.id.acceptButton)
        AppStart.waitFor { server.courier(phone)!!.isWorking }
        AppStart.waitFor { !home.findViewById<View>(R.id.courierGreetingContainer).isShown }

        home.findViewById<View>(R.id.retryButton).performClick()
        AppStart.waitFor { home.findViewById<View>(R.id.activeOrderBtn).isShown }
        val assigned = (1..newest).mapNotNull(server::order).single { it.courierId == server.courier(phone)!!.id }

        home.click(R.id.activeOrderBtn)
        val details = AppStart.follow(shadowOf(home).nextStartedActivity)
        assertTrue(details is OrderDetailsActivity)
        assertTrue(assigned.points.first().address in AppStart.visibleTexts(details.window.decorView))
    }

    @Test
    fun theOrdersTabListsTheTaxiCouriersOrders() {
        val phone = "+905550001706"
        server.addCourier(phone)
        val id = server.addOrder(phone, addresses = listOf(Triple("Istiklal street 1", 41.034, 28.977), Triple("Bebek bay", 41.077, 29.043)))
        // The order, there as the main screen opens, opens its details over it (MainStore's OpenOrder); the tab is read below them.
        val screen = openHome(phone, followOthers = false)

        screen.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = MainTab.TAXI_MODE_ORDERS.ordinal
        AppStart.waitUntil { screen.findViewById<View>(R.id.activeOrdersList) != null }

        // The tab opens at the courier's active orders.
        val list = screen.findViewById<PullToRefreshRecyclerView>(R.id.activeOrdersList).refreshableView
        val titles = { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.orderTitle)?.text?.toString() } }
        AppStart.waitUntil { titles().isNotEmpty() }
        assertEquals(listOf("Order $id"), titles())
    }

    @Test
    fun helpFromTheHomeOpensTheHelpCentresSections() {
        val home = openHome("+905550001707")

        home.click(R.id.helpButton)
        val help = AppStart.follow(shadowOf(home).nextStartedActivity)
        assertTrue(help is HelpActivity)
        AppStart.waitFor { "Payments" in AppStart.visibleTexts(help.window.decorView) }
    }

    @Test
    fun locatingCentresTheMapOnTheFirstAccurateFixPassingOverACoarseOne() {
        val home = openHome("+905550001708")
        AppStart.waitFor { home.findViewById<View>(R.id.locateButton) != null }
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER).size
        home.click(R.id.locateButton)
        AppStart.waitFor { locations.getLocationRequests(LocationManager.GPS_PROVIDER).size > requests }

        fun fix(lat: Double, meters: Float, second: Long) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lat - 12; accuracy = meters; time = System.currentTimeMillis(); elapsedRealtimeNanos = second * 1_000_000_000
        }
        locations.simulateLocation(fix(41.2, 5000f, 1))
        shadowOf(getMainLooper()).idle()
        Thread.sleep(600)
        locations.simulateLocation(fix(41.05, 20f, 10))
        val map = home.findViewById<MapView>(R.id.mapView)
        AppStart.waitFor { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); abs(map.mapCenter.latitude - 41.05) < 1e-3 }
    }

    @Test
    fun theHomeAsksForTheLocationAndExplainsARefusal() {
        val home = openHome("+905550001705", locationGranted = false)
        val rationale = dialog(home.getString(R.string.location_permission_alert_title))
        assertNotNull(rationale)

        click(rationale!!, home.getString(R.string.location_permission_alert_positive_button))
        val request = shadowOf(home).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)

        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(getMainLooper()).idle()
        assertNotNull(dialog(home.getString(R.string.location_permission_required_dialog_title)))
    }
}
