/*
 * Robolectric tests sign a courier in, let the shared BackendServer set its status, rejected
 * requisites or ban, then start the app through AppStart. start applies those changes after
 * sign-in and before launch, so the first profile load already sees them. Tests act through
 * visible texts, the page's presenter and activity shadows. They then check server state, such as
 * waitingPageState and uploaded files, and whether the page leads on to MainActivity,
 * UnauthorizedActivity or an editor.
 */
package com.zenberel.delivery.ui.waiting_page

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.find
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.zenberel.delivery.ui.waiting_page.root.WaitingPageRootFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The waiting page as the app opens it from its start for a signed-in courier who may not work
 * yet, in each state the backend stand-in holds for the courier.
 */
@RunWith(AppTestRunner::class)
class WaitingPageTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /** Signs the courier of [phone] in, lets the stand-in change it ([atServer]), and starts the app. */
    private fun start(phone: String, atServer: BackendServer.() -> Unit): Activity {
        AppStart.signIn(app, phone)
        // Runs with the server as receiver, so the lambdas call courier, rejectRequisite or
        // banCourier directly.
        server.atServer()
        return AppStart.follow(AppStart.intent(app, ""))
    }

    /**
     * True when find locates [text] anywhere under the activity window's decor view.
     */
    private fun Activity.shows(text: String) = window.decorView.find(text) != null

    private fun Activity.waitForText(text: String) = AppStart.waitFor { shows(text) }

    @Test
    fun aPendingCourierSeesTheWaitingPageWithTheBackendsText() {
        val screen = start("+905550009001") { courier("+905550009001")!!.status = "pending" }

        assertTrue(screen is WaitingPageActivity)
        screen.waitForText("Your documents are being checked")
        assertEquals("waiting", server.waitingPageState("+905550009001"))
    }

    @Test
    fun anApprovedCourierGoesOnFromTheApprovalToTheProfileAndIsNotSentBack() {
        val phone = "+905550009002"
        val screen = start(phone) { courier(phone)!!.status = "pending" } as FragmentActivity
        screen.waitForText("Your documents are being checked")

        // The backend approves the courier; the page is refreshed, as a pull on it does.
        server.courier(phone)!!.status = "approved"
        // Calls the presenter in place of a pull gesture. rootOf requires exactly one
        // WaitingPageRootFragment.
        rootOf(screen).presenter.onUpdateRequested()
        screen.waitForText("Welcome! Your account is approved.")
        click(screen.window.decorView, app.getString(R.string.waiting_page_approved_button))

        val main = AppStart.follow(shadowOf(screen).nextStartedActivity)
        assertTrue(main is MainActivity)
        // No further started activity shows that the main screen did not send the courier back to
        // the waiting page.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun rejectedRegistrationDocumentsAreListedSentAgainAndTheCourierWaitsOnceMore() {
        val phone = "+905550009003"
        val documents = listOf("tax_document_pdf", "address_document_pdf")
        val screen = start(phone) {
            courier(phone)!!.status = "pending"
            // Each rejected key becomes a row the courier must fix before submitting.
            documents.forEach { rejectRequisite(phone, it, "unreadable") }
        } as FragmentActivity
        // The rows bear the titles of the Turkish registration form's two document fields.
        val rows = listOf(R.string.registration_tax_document_header, R.string.registration_address_document_header).map(app::getString)
        rows.forEach { screen.waitForText(it) }
        // Nothing given yet: the form cannot be sent.
        val submit = { screen.findViewById<View>(R.id.submitButton) }
        // A lambda, so every check finds the current button. It can be absent while a row's editor
        // is open, hence the safe calls below.
        AppStart.waitFor { !submit().isEnabled }

        for ((row, key) in rows.zip(documents)) {
            screen.waitForText(row)
            // Opens the row's editor. Its file field first shows an upload help dialog that must
            // be confirmed before the document picker is started.
            click(screen.window.decorView, row)
            screen.findViewById<View>(R.id.fileField).performClick()
            click(dialog(app.getString(R.string.uploadHelpOk))!!, app.getString(R.string.uploadHelpOk))
            val toPicker = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, toPicker.intent.action)
            // The content, "%PDF " plus the key, is what the server must hold after submitting.
            val file = File(app.cacheDir, "device/$key.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF $key") }
            // Delivers the file's Uri as a RESULT_OK answer to the pending picker request.
            shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            shadowOf(getMainLooper()).idle()
            // Back returns from the row's editor to the list before the next row.
            screen.onBackPressed()
        }
        // Submit is enabled only once both documents have been given.
        AppStart.waitFor { submit()?.isShown == true && submit().isEnabled }
        submit().performClick()

        AppStart.waitFor { server.waitingPageState(phone) == "waiting" }
        // Each requisite file is a pair whose second part holds the uploaded bytes.
        documents.forEach { assertEquals("%PDF $it", String(server.courier(phone)!!.requisiteFiles[it]!!.second)) }
        screen.waitForText("Your documents are being checked")
    }

    @Test
    fun aRejectedSwitchIsListedChangedAndSentAgain() {
        val phone = "+905550009010"
        val screen = start(phone) {
            courier(phone)!!.status = "pending"
            rejectRequisite(phone, "has_bicycle", "no bicycle seen")
        } as FragmentActivity
        val row = app.getString(R.string.hasBicycleTitle)
        screen.waitForText(row)

        click(screen.window.decorView, row)
        // Flipping the switch gives the server hasBicycle true after submitting.
        screen.findViewById<View>(R.id.requisiteSwitch).performClick()
        screen.onBackPressed()
        val submit = { screen.findViewById<View>(R.id.submitButton) }
        AppStart.waitFor { submit()?.isShown == true && submit().isEnabled }
        submit().performClick()

        AppStart.waitFor { server.waitingPageState(phone) == "waiting" }
        assertTrue(server.courier(phone)!!.hasBicycle)
    }

    @Test
    fun aCourierWhoFailedRegistrationLogsOutToTheSignIn() {
        val phone = "+905550009004"
        val screen = start(phone) { courier(phone)!!.status = "phoning_failed" }
        val logout = app.getString(R.string.waiting_page_logout)
        screen.waitForText(logout)

        click(screen.window.decorView, logout)
        // Logout asks for confirmation first. After it the provider is no longer authorised and
        // the unauthorized screen is started.
        click(dialog(app.getString(R.string.logoutConfirm))!!, app.getString(R.string.logoutConfirm))

        assertFalse(app.appComponent.courierProvider().isAuthorized())
        assertTrue(AppStart.follow(shadowOf(screen).nextStartedActivity) is UnauthorizedActivity)
    }

    @Test
    fun aCourierBannedForGoodForADebtSeesWhyTheDebtAndWhatToDoWithoutAWayOn() {
        val phone = "+905550009005"
        val screen = start(phone) { banCourier(phone, "cod_balance_debt", debt = "250") }

        assertTrue(screen is WaitingPageActivity)
        screen.waitForText(app.getString(R.string.ban_title_cod_balance_debt))
        val rows = screen.findViewById<RecyclerView>(R.id.recycler)
        // Scrolls to each position before reading it, because only laid-out rows have a view
        // holder. Texts are gathered in adapter order.
        val texts = (0 until rows.adapter!!.itemCount).flatMap { position ->
            rows.scrollToPosition(position)
            shadowOf(getMainLooper()).idle()
            AppStart.visibleTexts(rows.findViewHolderForAdapterPosition(position)!!.itemView)
        }
        // The debt's button (the balance or the instructions) follows the server's config, which other tests change.
        val debtButtons = listOf(app.getString(R.string.openBalanceButton), app.getString(R.string.debtInstructionsButton))
        // The minus removes every occurrence of either debt label, and the remaining texts must
        // match this list in order.
        assertEquals(
            listOf(
                app.getString(R.string.ban_title_cod_balance_debt), app.getString(R.string.ban_reason_cod_balance_debt),
                app.getString(R.string.balanceDebtMessage), app.getString(R.string.updateDocumentsTitle),
                app.getString(R.string.updateAddressTitle), app.getString(R.string.payDebtTitle),
                app.getString(R.string.contactSupportTitle),
            ),
            texts - debtButtons,
        )
        // A permanent ban offers no way on to the app.
        assertFalse(screen.findViewById<View>(R.id.continueToAppButton).isShown)
    }

    @Test
    fun aCourierBannedForGoodOpensTheProfileAndItsDocumentsOrItsPersonalData() {
        // Both row-to-section cases run in one test, each with its own phone so the second start
        // gets a fresh courier.
        for ((row, section) in listOf(R.string.updateDocumentsTitle to R.string.profileSectionDocuments,
            R.string.updateAddressTitle to R.string.profileSectionPersonal)) {
            val phone = if (row == R.string.updateDocumentsTitle) "+905550009008" else "+905550009009"
            val screen = start(phone) { banCourier(phone, "other") }
            screen.waitForText(app.getString(row))

            click(screen.window.decorView, app.getString(row))

            val editor = shadowOf(screen).nextStartedActivity
            assertEquals(EditSectionsActivity::class.java.name, editor.component!!.className)
            // The editor receives the section as a serializable extra, identified here by its
            // title resource.
            assertEquals(section, (editor.getSerializableExtra("extras.section") as EditableSection).titleResId)
            screen.waitForText(app.getString(R.string.profileHelp))
        }
    }

    @Test
    fun withoutTopUpsTheDebtOpensTheServersInstructionsInTheWebView() {
        val phone = "+905550009007"
        val url = "https://example.com/debt"
        // With no top-up methods configured, the debt row offers the instructions button, which
        // opens the configured URL.
        server.setConfig("balance_top_up_methods", emptyList<Any>())
        server.setConfig("orders_hidden_reason_courier_balance_is_below_minimum_instructions_url", url)
        try {
            val screen = start(phone) { banCourier(phone, "cod_balance_debt", debt = "90") }
            val instructions = app.getString(R.string.debtInstructionsButton)
            screen.waitForText(instructions)

            click(screen.window.decorView, instructions)

            val web = shadowOf(screen).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals(url, web.getStringExtra("URL_PARAM"))
        } finally {
            server.setConfig("orders_hidden_reason_courier_balance_is_below_minimum_instructions_url", null)
        }
    }

    @Test
    fun aCourierBannedForAWhileMayContinueToTheAppAndIsNotSentBack() {
        val phone = "+905550009006"
        // A ban with an end time lets the courier continue to the app instead of ending there.
        val screen = start(phone) { banCourier(phone, "other", endTime = "2030-01-01T00:00:00+00:00", title = "Late deliveries") }
        screen.waitForText("Late deliveries")

        click(screen.window.decorView, app.getString(R.string.waiting_page_continue))

        val main = AppStart.follow(shadowOf(screen).nextStartedActivity)
        assertTrue(main is MainActivity)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /**
     * Looks one level into each top-level fragment's children. single() fails unless exactly one
     * WaitingPageRootFragment is found there.
     */
    private fun rootOf(screen: FragmentActivity): WaitingPageRootFragment = screen.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<WaitingPageRootFragment>().single()
}
