package com.zenberel.delivery.ui.return_options

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import java.time.Duration
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.contract.ContractCourier
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.model.fail_delivery.local.CheckinIssue
import ru.mibetec.ui.return_options.ReturnOptionsScreen
import ru.mibetec.ui.time_interval_picker.DateTimeIntervalPickerFragment

/**
 * The return options after a failed delivery, opened in the flow the courier works in (the route's;
 * the check-in issues' flow opens them the same way through CheckinIssuesNavigation), against the stand-in.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ReturnOptionsTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared
    private val device = RegistrationDevice(app)
    private val issue = CheckinIssue("recipient_absent", "The recipient is absent")

    /** Signs [phone] in with an order of its own, opens the route and, in its flow, the order's return options. */
    private fun openReturnOptions(phone: String): Pair<MainActivity, Int> {
        AppStart.signIn(app, phone)
        val order = server.addOrder(phone)
        ContractCourier.prepare(app, phone)
        MainActivity.start(app, MainPath.fromTab(MainTab.CONTRACT_ROUTE))
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity
        AppStart.waitFor { screen.supportFragmentManager.flow() != null }
        screen.supportFragmentManager.flow()!!.innerNavigation.router.navigateTo(ReturnOptionsScreen(order.toString(), "1", issue, null))
        AppStart.waitFor { screen.findViewById<View>(R.id.submitButton) != null }
        return screen to order
    }

    private fun FragmentManager.flow(): BaseMoxyFlowFragment<*>? =
        fragments.firstNotNullOfOrNull { it as? BaseMoxyFlowFragment<*> ?: it.childFragmentManager.flow() }

    /** The screen the flow shows now. */
    private fun MainActivity.shown(): Fragment = supportFragmentManager.flow()!!.childFragmentManager.fragments.last()

    private fun MainActivity.texts() = AppStart.visibleTexts(window.decorView)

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
        device.clickText(screen.requireViewById(R.id.suggestionsRecyclerView), "Istiklal Cd. 10, Istanbul")
        screen.requireViewById<View>(R.id.resetButton).performClick()
        AppStart.waitFor { screen.findViewById<TextView>(R.id.addressInput)?.text.toString() == "Istiklal Cd. 10, Istanbul" }

        screen.requireViewById<View>(R.id.timeInput).performClick()
        AppStart.waitFor { screen.shown() is DateTimeIntervalPickerFragment }
        screen.shown().requireView().findViewById<View>(R.id.titleView).performClick()
        AppStart.waitFor { screen.findViewById<TextView>(R.id.timeInput)?.text?.isNotEmpty() == true }

        device.apply { activity = screen }.takePhoto(screen.requireViewById(R.id.uploadPhotoButton))
        AppStart.waitFor { screen.findViewById<View>(R.id.reuploadPhotoContainer)?.isShown == true }
        screen.requireViewById<View>(R.id.submitButton).performClick()

        AppStart.waitFor { server.returnOptions[order]?.size == 1 }
        val sent = server.returnOptions.getValue(order).single()
        assertEquals("Istiklal Cd. 10, Istanbul", sent.address)
        assertEquals("recipient_absent", sent.issueType)
        assertTrue(sent.photoBytes > 0)
        AppStart.waitFor { screen.findViewById<View>(R.id.submitButton) == null }
    }

    @Test
    fun nothingIsSentUntilTheAddressTheTimeAndThePhotoAreGiven() {
        val phone = "+905551500012"
        val (screen, order) = openReturnOptions(phone)

        screen.requireViewById<View>(R.id.submitButton).performClick()

        AppStart.waitFor { app.getString(R.string.return_options_photo_required) in screen.texts() }
        assertEquals(app.getString(R.string.return_options_address_required),
            screen.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.addressLayout).error)
        assertEquals(app.getString(R.string.return_options_time_required),
            screen.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.timeLayout).error)
        assertNull(server.returnOptions[order])
    }
}
