/*
 * Runs a courier's point execution at a smart locker through the order details and locker screens
 * in Robolectric. The test points the locker provider at the server's locker endpoint and places
 * the point's goods in a bin behind a locker door. It starts the point from the details screen,
 * then opens the locker screen and feeds it QR frames through CameraDevice. A wrong bin code must
 * open no door; the right code must open exactly that locker door for that bin, and the app must
 * then send a check-in for the point.
 */
package com.zenberel.delivery.ui.in_store

import android.Manifest
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.ui.in_store.CameraDevice.findPreview
import com.zenberel.delivery.ui.in_store.CameraDevice.qrFrame
import com.zenberel.delivery.ui.in_store.CameraDevice.showFrame
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.mibetec.model.big_basket.BigBasketProvider
import ru.mibetec.ui.big_basket.BigBasketOpenBoxActivity

/** A courier at a point whose goods wait in a smart locker opens the bin's box by scanning its code, against the stand-ins. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class SmartLockerTest {

    /**
     * The Robolectric application, used to sign in and to build the details intent.
     */
    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    /**
     * Shared by all tests; its locker records every door it is asked to open.
     */
    private val server = BackendServer.shared

    @Test
    fun scanningTheBinsCodeOpensItsDoorAtTheLockerAndAWrongCodeDoesNot() {
        // The property is read by BigBasketProvider, so it must be set before the locker screen
        // starts. It stays set for the rest of the process.
        System.setProperty(BigBasketProvider.LOCKER_URL_PROPERTY, server.locker.url)
        val phone = "+905551500021"
        AppStart.signIn(app, phone)
        val order = server.addOrder(phone)
        // The bin is tied to the order's first point, whose id later appears in the check-in
        // request.
        val point = server.order(order)!!.points.first()
        // Bin BIN-17 sits behind door D4 of LOCKER-1; these three values come back as the
        // opened-door triple.
        server.setBinLocation(point.id, "BIN-17", "LOCKER-1", "D4")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The details screen is built straight from its list intent, with the order id as a
        // string.
        val details = AppStart.follow(OrderDetailsActivity.getOrdersListIntent(app, order.toString())) as OrderDetailsActivity
        details.requireViewById<View>(R.id.primaryButtonView).performClick()
        // Both the server's record of the point's start and the confirmation dialog must exist
        // before it is confirmed.
        AppStart.waitFor { server.pointStart(point.id) != null && dialog("pointExecutionStartedMessage") != null }
        click(dialog("pointExecutionStartedMessage")!!, "ok")
        // The primary button's label changes to the locker check-in once the point has started.
        AppStart.waitFor { "big_basket_checkin_button" in AppStart.visibleTexts(details.window.decorView) }

        // The same primary button now opens the locker screen, started from the details activity
        // rather than the application.
        details.requireViewById<View>(R.id.primaryButtonView).performClick()
        val locker = AppStart.follow(shadowOf(details).nextStartedActivity) as BigBasketOpenBoxActivity
        // The scanner is ready only when its preview has a controller, which showFrame needs.
        AppStart.waitFor { locker.window.decorView.findPreview()?.controller != null }
        val preview = locker.window.decorView.findPreview()!!

        // BIN-18 differs from the bin the server holds, so the screen must reject it.
        preview.showFrame(qrFrame("BIN-18"))
        AppStart.waitFor { AppStart.visibleTexts(locker.window.decorView).any { it.startsWith("bigBasketWrongCodeMessage") } }
        // The wrong code must reach no door at the locker.
        assertEquals(emptyList<Any>(), server.locker.openedDoors.toList())

        preview.showFrame(qrFrame("BIN-17"))
        // The locker receives exactly one opening: LOCKER-1, D4, BIN-17.
        AppStart.waitFor { server.locker.openedDoors.toList() == listOf(Triple("LOCKER-1", "D4", "BIN-17")) }
        // The check-in is found by its path suffix and by the point's id appearing in the request
        // body.
        AppStart.waitFor { server.requests.any { it.path.endsWith("/check-in") && it.body.contains(point.id.toString()) } }
    }
}
