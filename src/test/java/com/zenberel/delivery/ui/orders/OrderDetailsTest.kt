package com.zenberel.delivery.ui.orders

import android.content.Intent
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.find
import com.zenberel.delivery.ui.orders.imgallery.InvisibleMileGalleryActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.zenberel.utils.RateSelectView
import ru.mibetec.base.model.network_resource.NetworkResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An order's details as the app's navigation opens them for a signed-in courier with an active order. */
@RunWith(AppTestRunner::class)
class OrderDetailsTest {

    private val server = BackendServer.shared

    private fun OrderDetailsActivity.texts() = window.decorView.texts()

    /** Scrolls the information tab to its last rows, which the list makes only once they show. */
    private fun OrderDetailsActivity.scrollInformationToEnd() {
        val list = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(getMainLooper()).idle()
    }

    private fun OrderDetailsActivity.showTab(key: OrderDetailsTab.Key) {
        val pager = findViewById<ViewPager>(R.id.tabsPager)
        pager.currentItem = (pager.adapter as OrderDetailsPagerAdapter).getTabIndex(key)
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun theDetailsShowTheOrdersPointsAndItsTabs() {
        val (screen, _) = openOrder("+905550001101")

        val texts = screen.texts()
        assertTrue(texts.toString(), "Pickup street 1" in texts)
        assertTrue(texts.toString(), "Documents" in texts)
        assertTrue(texts.toString(), listOf("order_tab_information", "order_tab_transactions").all { it in texts })
    }

    @Test
    fun theActionButtonStartsTheCurrentPointAtTheServerAndThenOffersItsCheckIn() {
        val (screen, id) = openOrder("+905550001102")
        val point = server.order(id)!!.points.first()
        assertTrue(screen.texts().contains("order_item_folded_button_arrived_restaurant"))

        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        waitUntil { server.pointStart(point.id) != null && dialog("pointExecutionStartedMessage") != null }
        click(dialog("pointExecutionStartedMessage")!!, "ok")

        waitUntil { screen.window.decorView.find("order_item_button_done") != null }
        assertNull(server.pointStart(server.order(id)!!.points.last().id))
    }

    @Test
    fun abandoningWithAReasonTakesTheOrderOffTheCourierAfterItsConditions() {
        val (screen, id) = openOrder("+905550001103") {
            server.setOrderTerms(it, abandonFee = "25")
            server.setConfig("abandon_rules_url", "https://rules.test/abandon")
        }
        screen.appConfigProvider.getAppConfig().load(NetworkResource.Source.PREFER_NETWORK).blockingGet()
        server.setConfig("abandon_rules_url", null)

        screen.scrollInformationToEnd()
        click(screen.window.decorView, "ABANDON_TITLE")
        waitUntil { dialog("Abandoning this order costs") != null }
        click(dialog("Abandoning this order costs")!!, "moreInfo")
        val rules = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, rules.component!!.className)
        assertEquals("https://rules.test/abandon", rules.getStringExtra("URL_PARAM"))
        click(screen.window.decorView, "ABANDON_TITLE")
        waitUntil { dialog("Abandoning this order costs") != null }
        click(dialog("Abandoning this order costs")!!, "confirm")
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.abandonButton) != null } }
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.abandonButton) != null }
            .findViewById<View>(R.id.abandonButton).performClick()

        waitUntil { server.abandonReason(id) != null && dialog("abandonSuccessTitle") != null }
        assertEquals(1, server.abandonReason(id))
        assertNull(server.order(id)!!.courierId)
        click(dialog("abandonSuccessTitle")!!, "ok")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun thePointsWayHintOpensItsPhotoGallery() {
        val (screen, _) = openOrder("+905550001107") { id ->
            server.setPointHints(server.order(id)!!.points.first().id, listOf("http://127.0.0.1:9/gate.jpg" to "Gate", "http://127.0.0.1:9/door.jpg" to null))
        }
        waitUntil { screen.window.decorView.find("INVISIBLE_MILE_HINT") != null }

        val hint = screen.window.decorView.find("INVISIBLE_MILE_HINT") as TextView
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)

        val gallery = AppStart.follow(shadowOf(screen).nextStartedActivity)
        assertTrue(gallery is InvisibleMileGalleryActivity)
        assertTrue("Pickup street 1" in gallery.window.decorView.texts())
        assertEquals(2, gallery.findViewById<ViewPager>(R.id.pager).adapter!!.count)
    }

    @Test
    fun callingTheClientDialsTheMaskedNumberTheServerGives() {
        val (screen, _) = openOrder("+905550001104") { id ->
            server.setPointTerms(server.order(id)!!.points.first().id, "Ayse", "905321112233")
            server.setOrderTerms(id, phoneMasking = true)
        }

        click(screen.window.decorView, "Ayse")
        waitUntil { dialog("call") != null }
        click(dialog("call")!!, "call")

        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        val masked = dial.data!!.schemeSpecificPart.removePrefix("+")
        assertEquals("905321112233", server.maskedNumbers()[masked])
        val courierPhone = "\"customer_phone\":\"${server.courier("+905550001104")!!.phone}\""
        assertTrue(server.requests.last { it.path.endsWith("masking-job") }.body.contains(courierPhone))
    }

    @Test
    fun theCourierRatesTheClientOfACompletedOrderButNotWithoutStars() {
        val (screen, id) = openOrder("+905550001105") { server.completeOrder(it) }
        screen.showTab(OrderDetailsTab.Key.RATE_CLIENT)
        val submit = screen.findViewById<View>(R.id.submitButton)

        submit.performClick()
        waitUntil { "add_client_rating_error_no_rating" in screen.texts() }
        assertNull(server.clientRating(id))

        screen.findViewById<RateSelectView>(R.id.ratingView).getChildAt(3).performClick()
        screen.findViewById<EditText>(R.id.commentEditText).setText("Polite")
        submit.performClick()
        waitUntil { server.clientRating(id) != null }
        assertEquals(4 to "Polite", server.clientRating(id))
        // Once the order comes back with the rating, the tab only shows it, under the title that says so.
        waitUntil { !submit.isShown }
        assertTrue("view_client_rating_title" in screen.texts())
    }

    @Test
    fun theTransactionsTabListsTheOrdersMoneyMovements() {
        val (screen, _) = openOrder("+905550001106") { server.addOrderTransaction(it, "150.00", "Delivery pay") }
        screen.showTab(OrderDetailsTab.Key.TRANSACTIONS)

        waitUntil { "Delivery pay" in screen.texts() }
        assertTrue(screen.texts().contains("150.00 TRY"))
        assertNotNull(screen.window.decorView.find("Delivery pay"))
    }
}
