package com.zenberel.delivery.ui.orders

import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** An order's details as the app's navigation opens them for a signed-in courier. */
@RunWith(AppTestRunner::class)
class OrderDetailsTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    private fun openOrder(phone: String): Pair<OrderDetailsActivity, Int> {
        AppStart.signIn(app, phone)
        val id = server.addOrder(phone)
        val screen = AppStart.follow(OrderDetailsActivity.getOrdersListIntent(app, id.toString())) as OrderDetailsActivity
        return screen to id
    }

    private fun OrderDetailsActivity.texts() = AppStart.visibleTexts(window.decorView)

    @Test
    fun theDetailsShowTheOrdersPoints() {
        val (screen, _) = openOrder("+905550001101")
        shadowOf(getMainLooper()).idle()
        val texts = screen.texts()
        println(texts)
        assertTrue(texts.toString(), texts.any { "Pickup street 1" in it })
    }
}
