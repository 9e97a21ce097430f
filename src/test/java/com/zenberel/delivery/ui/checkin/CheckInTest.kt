package com.zenberel.delivery.ui.checkin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.click
import com.zenberel.delivery.ui.orders.dialog
import com.zenberel.delivery.ui.orders.find
import com.zenberel.delivery.ui.orders.openOrder
import com.zenberel.delivery.ui.orders.texts
import com.zenberel.delivery.ui.orders.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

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

    /** The check-in dialog's view with [text] (a check-in type, a step's text). */
    private fun checkInStep(text: String): View = dialog(text) ?: error("No '$text' in the check-in")

    /** Waits for the screen [from] starts, opens it as the host would and gives it with the intent that started it. */
    private fun startedScreen(from: Activity): Pair<Activity, Intent> {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return AppStart.follow(intent) to intent
    }

    @Test
    fun aPointThatTakesOnlyASimpleCheckInIsCheckedInAtOnce() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001201")

        waitUntil { server.checkIn(pointId) != null }
        assertEquals("simple", server.checkIn(pointId)!!.method)
        waitUntil { screen.window.decorView.find("order_item_folded_button_arrived_storage") != null }
    }

    @Test
    fun theRecipientsCodeChecksInButAWrongOneIsRefused() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001202") { server.setPointCheckIn(it, listOf("simple", "code")) }
        waitUntil { dialog("check_in_method_title_code") != null }
        click(checkInStep("check_in_method_title_code"), "check_in_method_title_code")

        val (codeScreen, intent) = startedScreen(screen)
        val sent = requireNotNull(server.recipientCode(pointId))
        val codeView = codeScreen.findViewById<VerifyCodeView>(R.id.verifyCodeView)
        codeView.code = if (sent == "1111") "2222" else "1111"
        codeScreen.findViewById<View>(R.id.submitButton).performClick()
        waitUntil { dialog("INVALID_CODE_ERROR") != null }
        assertNull(server.checkIn(pointId))
        assertEquals("", codeView.code)

        codeView.code = sent
        codeScreen.findViewById<View>(R.id.submitButton).performClick()
        waitUntil { codeScreen.isFinishing }
        assertEquals("code", server.checkIn(pointId)!!.method)
        shadowOf(screen).receiveResult(intent, shadowOf(codeScreen).resultCode, null)
        waitUntil { dialog("codeCheckInCompletedMessage") != null }
    }

    @Test
    fun theClientsCodeChecksIn() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001203") {
            server.setPointCheckIn(it, listOf("simple", "client_code"), clientCode = "A-77")
        }
        waitUntil { dialog("check_in_method_title_client_code") != null }
        click(checkInStep("check_in_method_title_client_code"), "check_in_method_title_client_code")

        val (codeScreen, _) = startedScreen(screen)
        codeScreen.findViewById<EditText>(R.id.editText).setText("A-77")
        codeScreen.findViewById<View>(R.id.buttonSubmit).performClick()
        waitUntil { codeScreen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).resultCode)
        assertEquals("client_code", server.checkIn(pointId)!!.method)
    }

    @Test
    fun aPackageIsVerifiedBeforeTheCheckInTypesAndAWrongCodeIsShown() {
        checkInAtFirstPoint("+905550001204") { server.setPointCheckIn(it, listOf("simple", "code"), packageCode = "PKG-1") }
        waitUntil { dialog("packageVerificationTitle") != null }
        val step = checkInStep("packageVerificationTitle")
        assertTrue(step.texts().toString(), "1/2" in step.texts())

        step.findViewById<EditText>(R.id.editText).setText("PKG-2")
        step.findViewById<View>(R.id.buttonSubmit).performClick()
        waitUntil { checkInStep("packageVerificationTitle").find("packageVerificationWrongCode") != null }

        step.findViewById<EditText>(R.id.editText).setText("PKG-1")
        step.findViewById<View>(R.id.buttonSubmit).performClick()
        waitUntil { dialog("check_in_method_title_code") != null }
        assertTrue("2/2" in checkInStep("check_in_method_title_code").texts())
    }
}
