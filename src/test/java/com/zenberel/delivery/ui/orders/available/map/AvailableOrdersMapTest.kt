package com.zenberel.delivery.ui.orders.available.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.orders.openOrder
import com.zenberel.delivery.ui.orders.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Shadows.shadowOf

/** The orders' maps: the available orders' map of the orders tab, and the map over an order's details. */
@RunWith(AppTestRunner::class)
class AvailableOrdersMapTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /** The orders tab of the courier [phone] at its available orders, switched to the map by its button. */
    private fun openMap(phone: String): MainActivity {
        AppStart.signIn(app, phone)
        val screen = AppStart.follow(AppStart.intent(app, "")) as MainActivity
        // The state button is awaited until shown, because findViewById gives null and
        // performClick would fail before the orders tab has loaded.
        AppStart.waitUntil { screen.findViewById<View>(R.id.stateButton)?.isShown == true }
        screen.findViewById<View>(R.id.stateButton).performClick()
        shadowOf(getMainLooper()).idle()
        return screen
    }

    /**
     * Only Marker overlays count; polylines and other overlays on the same map are left out.
     */
    private fun MapView.markers(): List<Marker> = overlays.filterIsInstance<Marker>()

    /**
     * Matches by GeoPoint equality, so coordinates must be given just as the order's points hold
     * them; null when no marker stands there.
     */
    private fun MapView.markerAt(lat: Double, lon: Double): Marker? = markers().firstOrNull { it.position == GeoPoint(lat, lon) }

    /** Taps the map where [marker] is drawn, as a finger would. */
    private fun MapView.tap(marker: Marker) {
        // A marker learns where it shows on the screen as it is drawn.
        draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
        val point = projection.toPixels(marker.position, null)
        val x = point.x.toFloat()
        // A marker's icon hangs above its point by default, so the touch goes two pixels up to
        // land on the icon rather than its edge.
        val y = point.y.toFloat() - 2
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down, a short press, and the second of idling lets
        // the tap's handling and delayed posts run.
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theMapShowsTheAvailableOrdersAndOnePickedOnItIsTakenByItsButton() {
        val phone = "+905550000061"
        server.addCourier(phone)
        // A null phone leaves the order without a courier, so it is among the available ones; each
        // address carries its latitude and longitude.
        val id = server.addOrder(null, addresses = listOf(Triple("Map pickup 1", -33.91, 18.42), Triple("Map drop 2", -33.93, 18.45)))
        val screen = openMap(phone)
        val map = screen.findViewById<MapView>(R.id.mapView)
        // The map needs a width above zero for its projection, and markers come only after the
        // orders have loaded.
        AppStart.waitUntil { map.width > 0 && map.markers().isNotEmpty() }
        // Orders that stand apart are no group: switched off, each order has a marker of its own.
        screen.findViewById<View>(R.id.ordersClusterizationBtn).performClick()
        shadowOf(getMainLooper()).idle()
        AppStart.waitUntil { map.markerAt(-33.91, 18.42) != null }

        map.tap(map.markerAt(-33.91, 18.42)!!)
        // Picked, the order shows its points joined by its route.
        AppStart.waitUntil { map.markerAt(-33.93, 18.45) != null }
        // The route shows as a Polyline overlay next to the markers.
        assertTrue(map.overlays.any { it is Polyline })

        screen.findViewById<View>(R.id.chooseYourOrderButton).performClick()
        shadowOf(getMainLooper()).idle()
        click(dialog("acceptOrderConfirmMessage")!!, "acceptOrderButton")
        AppStart.waitUntil { server.order(id)!!.status == "active" }
        // The order now belongs to the courier who took it from the map.
        assertEquals(phone.let { server.courier(it)!!.id }, server.order(id)!!.courierId)
    }

    @Test
    fun ordersStandingTogetherShowAsOneMarkerWhoseListOpensThePickedOrder() {
        val phone = "+905550000062"
        server.addCourier(phone)
        // Both orders share the pickup at 64.14, -21.94 but have different drops, so the map
        // groups them at the pickup.
        val first = server.addOrder(null, addresses = listOf(Triple("Group pickup", 64.14, -21.94), Triple("First drop", 64.15, -21.90)))
        val second = server.addOrder(null, addresses = listOf(Triple("Group pickup", 64.14, -21.94), Triple("Second drop", 64.12, -21.80)))
        val screen = openMap(phone)
        val map = screen.findViewById<MapView>(R.id.mapView)
        // Both orders stand under one marker.
        AppStart.waitUntil { map.width > 0 && map.markers().count { it.position == GeoPoint(64.14, -21.94) } == 1 }

        // Tapping the grouped marker opens a dialog listing its orders by title rather than
        // picking one.
        map.tap(map.markerAt(64.14, -21.94)!!)
        AppStart.waitUntil { dialog("Order $first") != null }
        val rows = dialog("Order $first")!!
        val titles = AppStart.visibleTexts(rows)
        assertTrue(titles.toString(), titles.containsAll(listOf("Order $first", "Order $second")))

        // Picking the second order must show its drop at 64.12, -21.80 and not the first order's
        // drop at 64.15, -21.90.
        click(rows, "Order $second")
        // The picked one shows its own points, not the other's.
        AppStart.waitUntil { map.markerAt(64.12, -21.80) != null }
        assertTrue(map.markerAt(64.15, -21.90) == null)
    }

    @Test
    fun theOrderDetailsMapShowsTheOrdersPointsJoinedByItsRoute() {
        val (details, _) = openOrder("+905550000063")
        val map = details.findViewById<MapView>(R.id.mapView)
        // The stand-in's order has two points.
        waitUntil { map != null && map.markers().size == 2 }
        // The order's points are 41.01, 28.97 and 41.02, 28.98; compared as a set, so the markers'
        // order doesn't matter.
        assertEquals(setOf(GeoPoint(41.01, 28.97), GeoPoint(41.02, 28.98)), map.markers().map { it.position }.toSet())
        // Exactly one route line joins the two points.
        assertEquals(1, map.overlays.count { it is Polyline })
    }
}
