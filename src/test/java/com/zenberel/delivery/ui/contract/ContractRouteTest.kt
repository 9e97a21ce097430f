/*
 * Exercises the route tab of a courier on a contract through the real main screen against
 * BackendServer.shared. openRoute signs the courier in and gives them a contract through
 * ContractCourier. It lets a test change the server's route before the app reads it, starts the
 * main screen at the route tab and keeps that screen for cleanup. Tests then act through visible
 * texts and view ids, and poll with AppStart.waitFor until the server or the screen shows the
 * outcome. The tall 1600dp screen configuration lets more of the route be laid out at once, so its
 * texts can be found without scrolling.
 */
package com.zenberel.delivery.ui.contract

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import app.resources.ResourceIds2
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The route tab of a courier on a contract, opened the way the main screen opens it, against the stand-in. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ContractRouteTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared
    /**
     * Supplies clickText and takePhoto for the tests; takePhoto needs its activity set first, as
     * the photo test does.
     */
    private val device = RegistrationDevice(app)

    /** Signs [phone] in, gives it a contract ([prepare] sets up the stand-in's route first) and opens the route tab. */
    private fun openRoute(
        phone: String,
        addresses: List<Pair<String, Pair<Double, Double>>> = ContractCourier.route,
        prepare: () -> Unit = {},
    ): MainActivity {
        AppStart.signIn(app, phone)
        // Reloads the courier from the server, so the route tab is available when the screen
        // opens.
        ContractCourier.prepare(app, phone, addresses)
        // Runs after the contract is added and before the main screen starts, so the screen's
        // first load sees the test's changes.
        prepare()
        // The start goes through the application context, so the started intent is taken from the
        // application's shadow and followed.
        MainActivity.start(app, MainPath.fromTab(MainTab.CONTRACT_ROUTE))
        // Kept so that closeScreen can detach the window after the test.
        return (AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity).also { screen = it }
    }

    private fun Activity.texts() = AppStart.visibleTexts(window.decorView)

    private var screen: MainActivity? = null

    /** Takes the route screen's window away, so that what it still hears lays nothing out in the next test. */
    @After
    fun closeScreen() {
        // removeViewImmediate detaches the decor view at once, so nothing still posted to it lays
        // out during the next test.
        screen?.let { it.windowManager.removeViewImmediate(it.window.decorView) }
    }

    @Test
    fun theRouteTabShowsTheContractsPoints() {
        val screen = openRoute("+905551400001")

        // Both default addresses must appear as texts on the route tab.
        AppStart.waitFor { screen.texts().containsAll(ContractCourier.route.map { it.first }) }
    }

    @Test
    fun theCourierArrivesBackAtTheStartPoint() {
        val phone = "+905551400002"
        val screen = openRoute(phone) {
            // The start point's time is six hours ahead, inside the contract's seven-hour end.
            server.setStartPoint(phone, "Depot, Sisli", 41.06, 28.98, org.joda.time.DateTime.now().plusHours(6).toString())
        }
        AppStart.waitFor { "Depot, Sisli" in screen.texts() }

        // The start point's row is clicked first; its arrived button is clicked next.
        device.clickText(screen.window.decorView, "Depot, Sisli")
        device.clickText(screen.window.decorView, app.getString(R.string.start_point_arrived_button))

        // Three waits in order: the server records the return, the success message shows, and then
        // the start point leaves the screen.
        AppStart.waitFor { server.route(phone).startPoint!!.hasCourierReturned }
        AppStart.waitFor { app.getString(R.string.arrival_success_message) in screen.texts() }
        AppStart.waitFor { "Depot, Sisli" !in screen.texts() }
    }

    @Test
    fun theFullTariffOpensFromTheContractsPriceWithEachRow() {
        val phone = "+905551400007"
        // Each added pair is a row's label and its value, which the full tariff must list.
        val screen = openRoute(phone) { server.route(phone).paymentDetails += listOf("Base pay" to "900 TRY", "Per order" to "30 TRY") }
        AppStart.waitFor { app.getString(R.string.contract_price_title) in screen.texts() }

        device.clickText(screen.window.decorView, app.getString(R.string.contract_price_title))
        device.clickText(screen.window.decorView, app.getString(R.string.full_tariff_button))

        // The price title disappearing shows that the full tariff replaced the price view; the
        // rows are checked only after that.
        AppStart.waitFor { app.getString(R.string.contract_price_title) !in screen.texts() }
        assertTrue(screen.texts().containsAll(listOf("Base pay", "900 TRY", "Per order", "30 TRY")))
    }

    @Test
    fun theRoutesMessagesButtonOpensTheContractsHelp() {
        val screen = openRoute("+905551400008")
        // The button may not exist at first, so findViewById with ?. avoids throwing while
        // waiting.
        AppStart.waitFor { screen.findViewById<View>(ResourceIds2.messagesButton)?.isShown == true }

        screen.requireViewById<View>(ResourceIds2.messagesButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val help = shadowOf(screen).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, help.component!!.className)
        // The help screen is told through the "extras.type" extra to open the contracts' section.
        assertEquals(HelpType.CONTRACTS, help.getSerializableExtra("extras.type"))
    }

    @Test
    fun theCourierAddsAnOfferedOrderToTheContract() {
        val phone = "+905551400003"
        // An order with two addresses, each with its coordinates, which openRoute's prepare offers
        // to the contract.
        val order = server.addOrder(null, addresses = listOf(Triple("Nisantasi Cd. 7", 41.05, 28.99), Triple("Moda Cd. 3", 40.98, 29.03)))
        val screen = openRoute(phone) { server.offerOrderToContract(phone, order) }
        // The assign button exists only once the offer has loaded.
        AppStart.waitFor { screen.findViewById<View>(R.id.assignButton) != null }

        screen.requireViewById<View>(R.id.assignButton).performClick()
        AppStart.waitFor { "Nisantasi Cd. 7" in screen.texts() }
        // Picking the order by its first address brings up its second address before accepting.
        device.clickText(screen.window.decorView, "Nisantasi Cd. 7")
        AppStart.waitFor { "Moda Cd. 3" in screen.texts() }
        screen.requireViewById<View>(R.id.manualAssignAcceptButton).performClick()

        // The server must now hold the order under this courier's id.
        AppStart.waitFor { server.order(order)!!.courierId == server.courier(phone)!!.id }
        // After acceptance the order's addresses join the contract's own route points.
        AppStart.waitFor { screen.texts().containsAll(listOf("Nisantasi Cd. 7", "Moda Cd. 3") + ContractCourier.route.map { it.first }) }
    }

    @Test
    fun anOfferedOrderTakenMeanwhileIsRefusedAndTheScreenStays() {
        val phone = "+905551400004"
        val order = server.addOrder(null, addresses = listOf(Triple("Levent Cd. 1", 41.08, 29.01)))
        val screen = openRoute(phone) { server.offerOrderToContract(phone, order) }
        AppStart.waitFor { screen.findViewById<View>(R.id.assignButton) != null }
        screen.requireViewById<View>(R.id.assignButton).performClick()
        AppStart.waitFor { "Levent Cd. 1" in screen.texts() }
        device.clickText(screen.window.decorView, "Levent Cd. 1")
        // The order is given to another courier on the server after it was picked but before it is
        // accepted, so the accept finds it taken.
        server.order(order)!!.courierId = server.addCourier("+905551400099")

        screen.requireViewById<View>(R.id.manualAssignAcceptButton).performClick()

        // The refusal arrives as a dialog with the not-available text, and the list of offered
        // orders stays shown.
        AppStart.waitFor { ShadowDialog.getLatestDialog()?.let { app.getString(R.string.orderNotAvailableError) in AppStart.visibleTexts(it.window!!.decorView) } == true }
        assertTrue(screen.requireViewById<View>(R.id.manualAssignOrdersRecycler).isShown)
    }

    @Test
    fun theCourierAddsAPointFoundByItsAddressWithAPhotoOfThePlace() {
        val phone = "+905551400005"
        // An empty route and the courier-adds-points mode make the add-point button available.
        val screen = openRoute(phone, addresses = emptyList()) { server.route(phone).timeslotMode = "ADDING_POINTS_BY_COURIER" }
        AppStart.waitFor { screen.findViewById<View>(R.id.addPointButton) != null }

        screen.requireViewById<View>(R.id.addPointButton).performClick()
        AppStart.waitFor { screen.findViewById<EditText>(R.id.searchInput) != null }
        screen.requireViewById<EditText>(R.id.searchInput).setText("Istiklal")
        AppStart.waitFor { "Istiklal Cd. 10, Istanbul" in screen.texts() }
        // Clicks inside the suggestions list only; the suggestion is the one found for the typed
        // text.
        device.clickText(screen.requireViewById(R.id.suggestionsRecyclerView), "Istiklal Cd. 10, Istanbul")
        screen.requireViewById<View>(R.id.resetButton).performClick()

        AppStart.waitFor { screen.findViewById<View>(R.id.confirmButton) != null }
        // The activity is set on the device before takePhoto, which is given the confirm button.
        device.apply { activity = screen }.takePhoto(screen.requireViewById(R.id.confirmButton))

        AppStart.waitFor { server.route(phone).addedPoints.size == 1 }
        val added = server.route(phone).addedPoints.single()
        assertEquals("Istiklal Cd. 10, Istanbul", added.address)
        // The saved latitude is the picked suggestion's, 41.034 within 1e-6, the same as the first
        // default route stop.
        assertEquals(41.034, added.lat!!, 1e-6)
        // A positive byte count shows that a photo was sent with the point.
        assertTrue(added.photoBytes > 0)
        AppStart.waitFor { app.getString(R.string.add_point_added_title) in screen.texts() }
    }

    @Test
    fun cancellingTheContractAfterItsWarningEndsItAtTheStandIn() {
        val phone = "+905551400006"
        // The route is given a cancellation fee of 100 before the screen opens.
        val screen = openRoute(phone) { server.route(phone).cancellationFee = BigDecimal("100") }
        AppStart.waitFor { screen.findViewById<View>(R.id.button) != null }

        screen.requireViewById<View>(R.id.button).performClick()
        AppStart.waitFor { ShadowDialog.getLatestDialog() != null }
        // Confirms the cancellation in the warning dialog, found as the latest dialog.
        device.clickText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.cancellation_confirm))

        // The server drops the courier's contract once the cancellation reaches it.
        AppStart.waitFor { server.courier(phone)!!.contract == null }
        // The orders' list that follows may ask for the location over it.
        AppStart.waitFor { ShadowDialog.getShownDialogs().any { app.getString(R.string.contractCancelledTitle) in AppStart.visibleTexts(it.window!!.decorView) } }
    }
}
