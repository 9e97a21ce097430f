/*
 * Opens an order whose first point offers the simple and delivery_failed check-ins, then starts
 * the point. From the secondary button it opens the issues screen. It then checks that picking a
 * reason from the backend's list opens that reason's return options, titled with the reason.
 */
package com.zenberel.delivery.ui.checkin

import android.view.View
import androidx.appcompat.widget.Toolbar
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.find
import com.zenberel.delivery.ui.orders.openOrder
import com.zenberel.delivery.ui.orders.texts
import com.zenberel.delivery.ui.orders.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** A failed delivery at an order's point: the courier picks why from the stand-in's reasons, and the return options follow. */
@RunWith(AppTestRunner::class)
class CheckInIssuesTest {

    private val server = BackendServer.shared

    @Test
    fun theCourierWhoCannotDeliverPicksWhyAndTheReturnOptionsOfThatReasonOpen() {
        val (screen, _) = openOrder("+905550001251") { server.setPointCheckIn(server.order(it)!!.points.first().id, listOf("simple", "delivery_failed")) }
        // The point must be started first: its confirmation dialog is dismissed and the done
        // button must appear before the secondary button leads to issues.
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        waitUntil { dialog("pointExecutionStartedMessage") != null }
        click(dialog("pointExecutionStartedMessage")!!, "ok")
        waitUntil { screen.window.decorView.find("order_item_button_done") != null }

        screen.findViewById<View>(R.id.additionalButtonView).performClick()
        // The issues screen is a separate activity; follow opens it so its views can be read.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val issues = AppStart.follow(shadowOf(screen).nextStartedActivity)
        waitUntil { "The recipient is absent" in issues.window.decorView.texts() }
        // The reason is tapped by its visible text, once the list has loaded it.
        click(issues.window.decorView, "The recipient is absent")

        waitUntil { issues.findViewById<View>(R.id.submitButton) != null }
        // The toolbar title switches to the picked reason, and the submit button marks that the
        // options view is shown.
        assertEquals("The recipient is absent", issues.requireViewById<Toolbar>(R.id.toolbar).title)
    }
}
