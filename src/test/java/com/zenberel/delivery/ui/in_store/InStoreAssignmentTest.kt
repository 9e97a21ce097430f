package com.zenberel.delivery.ui.in_store

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.camera.view.PreviewView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.in_store.CameraDevice.findPreview
import com.zenberel.delivery.ui.in_store.CameraDevice.qrFrame
import com.zenberel.delivery.ui.in_store.CameraDevice.showFrame
import com.zenberel.delivery.ui.contract.ContractCourier
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A courier on a contract with a store arrives there and takes an order by its QR code, against the stand-in. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class InStoreAssignmentTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /** Signs [phone] in on a contract whose store has [order] ready under [code], opens the store's screen from the route. */
    private fun openStore(phone: String, order: Int, code: String): MainActivity {
        AppStart.signIn(app, phone)
        ContractCourier.prepare(app, phone, addresses = emptyList())
        server.setStoreAssignment(phone, 77, "Migros, Besiktas", 41.043, 29.005)
        server.addStoreOrder(phone, code, order)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        MainActivity.start(app, MainPath.fromTab(MainTab.CONTRACT_ROUTE))
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity
        AppStart.waitFor { screen.findViewById<View>(R.id.storeLocationButton) != null }
        screen.requireViewById<View>(R.id.storeLocationButton).performClick()
        AppStart.waitFor { screen.findViewById<View>(R.id.actionButtonTitle) != null }
        return screen
    }

    private fun MainActivity.actionTitle() = requireViewById<android.widget.TextView>(R.id.actionButtonTitle).text.toString()

    /** Arrives at the store through the store screen's action button, then opens the QR scanner with it. */
    private fun arriveAndScan(screen: MainActivity, phone: String): PreviewView {
        AppStart.waitFor { screen.actionTitle() == app.getString(R.string.arrivalButtonTitle) }
        (screen.requireViewById<View>(R.id.actionButtonTitle).parent as View).performClick()
        AppStart.waitFor { server.storeAssignment(phone).status == "available" }
        AppStart.waitFor { screen.actionTitle() == app.getString(R.string.availableButtonTitle) }
        (screen.requireViewById<View>(R.id.actionButtonTitle).parent as View).performClick()
        var preview: PreviewView? = null
        AppStart.waitFor { preview = screen.window.decorView.findPreview(); preview?.controller != null }
        return preview!!
    }

    @Test
    fun theCourierArrivesAtTheStoreAndTakesTheOrderWhoseQrCodeTheCameraSees() {
        val phone = "+905551500001"
        val order = server.addOrder(null, addresses = listOf(Triple("Migros, Besiktas", 41.043, 29.005), Triple("Levent Cd. 4", 41.08, 29.01)))
        val screen = openStore(phone, order, "ORDER-$order")

        val preview = arriveAndScan(screen, phone)
        assertEquals(1, server.storeAssignment(phone).arrivals.size)
        preview.showFrame(qrFrame("ORDER-$order"))

        AppStart.waitFor { server.storeAssignment(phone).acquiredOrderIds == listOf(order) }
        AppStart.waitFor { screen.window.decorView.findPreview() == null }
        AppStart.waitFor { screen.actionTitle() == app.getString(R.string.waitingForStoreButtonTitle) }
    }

    @Test
    fun theRouteCardsButtonAtAStoreWithOrdersOpensTheScannerWhenTheCameraIsAllowed() {
        val phone = "+905551500003"
        AppStart.signIn(app, phone)
        ContractCourier.prepare(app, phone, addresses = emptyList())
        server.setStoreAssignment(phone, 77, "Migros, Besiktas", 41.043, 29.005, status = "available")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        MainActivity.start(app, MainPath.fromTab(MainTab.CONTRACT_ROUTE))
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity
        AppStart.waitFor { screen.findViewById<View>(R.id.actionButtonText) != null }
        (screen.requireViewById<View>(R.id.actionButtonText).parent as View).performClick()
        AppStart.waitFor { screen.window.decorView.findPreview() != null }
    }

    @Test
    fun aCodeTheStoreDoesNotHoldTakesNoOrder() {
        val phone = "+905551500002"
        val order = server.addOrder(null, addresses = listOf(Triple("Migros, Besiktas", 41.043, 29.005), Triple("Levent Cd. 8", 41.08, 29.01)))
        val screen = openStore(phone, order, "ORDER-$order")

        val preview = arriveAndScan(screen, phone)
        preview.showFrame(qrFrame("SOMETHING-ELSE"))

        AppStart.waitFor { app.getString(R.string.acquireOrderError) in AppStart.visibleTexts(screen.window.decorView) }
        assertEquals(emptyList<Int>(), server.storeAssignment(phone).acquiredOrderIds)
        assertEquals("available", server.storeAssignment(phone).status)
    }

    @Test
    fun theStoreMapDrawsTheCourierAndItsLocationButtonCentresOnThemAgainAfterAPan() {
        val phone = "+905551500004"
        val order = server.addOrder(null, addresses = listOf(Triple("Migros, Besiktas", 41.043, 29.005), Triple("Levent Cd. 6", 41.08, 29.01)))
        val screen = openStore(phone, order, "ORDER-$order")
        val map = screen.requireViewById<MapView>(R.id.mapView)
        val courier = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.05; longitude = 29.02; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(courier)
        AppStart.waitFor { map.overlays.filterIsInstance<MyLocationNewOverlay>().single().myLocation != null }

        // The map's centre sits above the bottom sheet, by the map's centre offset.
        fun centredOnCourier() = map.projection.toPixels(GeoPoint(41.05, 29.02), null)
            .let { abs(it.x - map.width / 2 - map.mapCenterOffsetX) <= 2 && abs(it.y - map.height / 2 - map.mapCenterOffsetY) <= 2 }
        screen.requireViewById<View>(R.id.skipButton).performClick()
        AppStart.waitFor { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); centredOnCourier() }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f).forEachIndexed { i, (action, shift) ->
            map.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50L, action, 200f + shift, 300f + shift, 0))
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!centredOnCourier())
        screen.requireViewById<View>(R.id.skipButton).performClick()
        AppStart.waitFor { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); centredOnCourier() }
    }
}
