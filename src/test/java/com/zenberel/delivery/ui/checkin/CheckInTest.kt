package com.zenberel.delivery.ui.checkin

import android.view.View
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.click
import com.zenberel.delivery.ui.orders.dialog
import com.zenberel.delivery.ui.orders.find
import com.zenberel.delivery.ui.orders.openOrder
import com.zenberel.delivery.ui.orders.texts
import com.zenberel.delivery.ui.orders.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The check-in at an order's point, from the order's action button, for a courier with an active order. */
@RunWith(AppTestRunner::class)
class CheckInTest {

    private val server = BackendServer.shared

    /**
     * Opens the order of [phone] (its first point set up by [prepare]), starts the first point and taps the
     * button that checks in at it; gives the screen and the point's id.
     */
    private fun checkInAtFirstPoint(phone: String, prepare: (pointId: Int) -> Unit = {}): Pair<OrderDetailsActivity, Int> {
        val (screen, id) = openOrder(phone) { prepare(server.order(it)!!.points.first().id) }
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        waitUntil { dialog("pointExecutionStartedMessage") != null }
        click(dialog("pointExecutionStartedMessage")!!, "ok")
        waitUntil { screen.window.decorView.find("order_item_button_done") != null }
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        return screen to server.order(id)!!.points.first().id
    }

    @Test
    fun aPointThatTakesOnlyASimpleCheckInIsCheckedInAtOnce() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001201")

        waitUntil { server.checkIn(pointId) != null }
        assertEquals("simple", server.checkIn(pointId)!!.method)
        waitUntil { screen.window.decorView.find("order_item_folded_button_arrived_storage") != null }
    }
}
