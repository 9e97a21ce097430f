/*
 * Takes a courier from sign-in to the return options screen and sends the options to the shared
 * BackendServer. openReturnOptions gives the order's first point a check-in that includes
 * delivery_failed, starts the point, and follows the additional button into the issues activity.
 * It picks the recipient_absent issue there and returns that activity together with the order id.
 * One test fills the address by search, the time through the picker the issues' flow pushes, and a
 * photo through RegistrationDevice. The other submits an empty form and checks the three
 * validation messages.
 */
package com.zenberel.delivery.ui.return_options

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.find
import com.zenberel.delivery.ui.orders.openActiveOrder
import java.time.Duration
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.mibetec.base.ui.trivial.TrivialFlowFragment
import ru.mibetec.model.fail_delivery.local.CheckinIssue
import ru.mibetec.ui.time_interval_picker.DateTimeIntervalPickerFragment

/**
 * The return options after a failed delivery: from the app's start, the courier opens the active order,
 * starts its point, takes the additional button to the check-in issues and picks why; the options open
 * in the issues' flow and are sent to the stand-in.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ReturnOptionsTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared
    /**
     * One device serves the whole class. It is bound to a screen only when a photo is taken.
     */
    private val device = RegistrationDevice(app)
    /**
     * The id is what the server receives, and the title is what the list and the toolbar show.
     */
    private val issue = CheckinIssue("recipient_absent", "The recipient is absent")

    /** Signs [phone] in with an order of its own and, through the order's screens, opens its return options. */
    private fun openReturnOptions(phone: String): Pair<Activity, Int> {
        // The block receives the new order's id and sets the first point's check-in options to
        // simple and delivery_failed.
        val (details, order) = openActiveOrder(phone) { server.setPointCheckIn(server.order(it)!!.points.first().id, listOf("simple", "delivery_failed")) }
        AppStart.waitUntil { details.findViewById<View>(R.id.primaryButtonView)?.isShown == true }
        details.findViewById<View>(R.id.primaryButtonView).performClick()
        AppStart.waitUntil { dialog("pointExecutionStartedMessage") != null }
        // The point-started message must be dismissed before the done button appears.
        click(dialog("pointExecutionStartedMessage")!!, "ok")
        AppStart.waitUntil { details.window.decorView.find("order_item_button_done") != null }
        details.findViewById<View>(R.id.additionalButtonView).performClick()
        AppStart.waitUntil { shadowOf(details).peekNextStartedActivity() != null }
        // Robolectric only records the started issues activity, so AppStart.follow creates it from
        // the recorded intent.
        val issues = AppStart.follow(shadowOf(details).nextStartedActivity)
        AppStart.waitUntil { issue.title in issues.texts() }
        click(issues.window.decorView, issue.title)
        // submitButton appears once the chosen issue has opened the return options form in the
        // same activity.
        AppStart.waitUntil { issues.findViewById<View>(R.id.submitButton) != null }
        return issues to order
    }

    /** The screen the issues' flow shows now. */
    private fun Activity.shown(): Fragment = (this as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<TrivialFlowFragment>().single().childFragmentManager.fragments.last()

    private fun Activity.texts() = AppStart.visibleTexts(window.decorView)

    @Test
    fun theCourierSendsWhereAndWhenTheGoodsGoBackWithAProofPhoto() {
        val phone = "+905551500011"
        val (screen, order) = openReturnOptions(phone)
        assertEquals(issue.title, screen.requireViewById<Toolbar>(R.id.toolbar).title)

        screen.requireViewById<View>(R.id.addressInput).performClick()
        AppStart.waitFor { screen.findViewById<EditText>(R.id.searchInput) != null }
        screen.requireViewById<EditText>(R.id.searchInput).setText("Istiklal")
        AppStart.waitFor { "Istiklal Cd. 10, Istanbul" in screen.texts() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the keyboard the search field asks for shows
        // The suggestion is tapped by its text inside the suggestions list. resetButton then
        // brings the form back with the address filled in, as the wait checks.
        device.clickText(screen.requireViewById(R.id.suggestionsRecyclerView), "Istiklal Cd. 10, Istanbul")
        screen.requireViewById<View>(R.id.resetButton).performClick()
        AppStart.waitFor { screen.findViewById<TextView>(R.id.addressInput)?.text.toString() == "Istiklal Cd. 10, Istanbul" }

        screen.requireViewById<View>(R.id.timeInput).performClick()
        AppStart.waitFor { screen.shown() is DateTimeIntervalPickerFragment }
        // Tapping the picker's titleView fills the time field. The test only checks that the field
        // is no longer empty.
        screen.shown().requireView().findViewById<View>(R.id.titleView).performClick()
        AppStart.waitFor { screen.findViewById<TextView>(R.id.timeInput)?.text?.isNotEmpty() == true }

        device.apply { activity = screen as FragmentActivity }.takePhoto(screen.requireViewById(R.id.uploadPhotoButton))
        // The reupload container shows once the photo is attached to the form.
        AppStart.waitFor { screen.findViewById<View>(R.id.reuploadPhotoContainer)?.isShown == true }
        screen.requireViewById<View>(R.id.submitButton).performClick()

        // returnOptions maps an order id to what was sent for it, so a size of 1 means exactly one
        // submission.
        AppStart.waitFor { server.returnOptions[order]?.size == 1 }
        val sent = server.returnOptions.getValue(order).single()
        assertEquals("Istiklal Cd. 10, Istanbul", sent.address)
        assertEquals("recipient_absent", sent.issueType)
        // A positive byte count shows that the photo's contents arrived with the submission.
        assertTrue(sent.photoBytes > 0)
        // submitButton disappears once the flow leaves the form after sending.
        AppStart.waitFor { screen.findViewById<View>(R.id.submitButton) == null }
    }

    @Test
    fun nothingIsSentUntilTheAddressTheTimeAndThePhotoAreGiven() {
        val phone = "+905551500012"
        val (screen, order) = openReturnOptions(phone)

        screen.requireViewById<View>(R.id.submitButton).performClick()

        // The photo error appears as plain text, while the address and time errors sit on their
        // TextInputLayouts. returnOptions has no entry for the order, so nothing was sent.
        AppStart.waitFor { app.getString(R.string.return_options_photo_required) in screen.texts() }
        assertEquals(app.getString(R.string.return_options_address_required),
            screen.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.addressLayout).error)
        assertEquals(app.getString(R.string.return_options_time_required),
            screen.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.timeLayout).error)
        assertNull(server.returnOptions[order])
    }
}
