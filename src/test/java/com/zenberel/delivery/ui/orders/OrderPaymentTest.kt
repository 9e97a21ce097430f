/*
 * Checks how payment shows on an order's screen, reaching each order through openActiveOrder with
 * a setup step at the server. A completed order, with the payment method the test sets, raises a
 * reminder dialog and a notification. The cash-on-delivery block links into the bank section of
 * the profile editor. The transactions tab downloads and opens a completed order's invoice. Tests
 * wait on server records and on views, press buttons by id or text and hand the bank editor over
 * to the ProfileScreens helpers.
 */
package com.zenberel.delivery.ui.orders

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Spinner
import androidx.core.app.NotificationCompat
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
import com.zenberel.delivery.ui.profile.ProfileScreens
import com.zenberel.delivery.ui.profile.ProfileScreens.all
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/** How the client pays for an order, as the courier meets it on the order's screen: Qiwi's reminder and the invoice. */
@RunWith(AppTestRunner::class)
class OrderPaymentTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    @Test
    fun theCourierWhoCompletesAQiwiOrderIsRemindedThatItsPaymentIsAwaited() {
        val (screen, id) = openActiveOrder("+905550002801") { server.setPaymentMethod(it, "qiwi") }
        // Each point started and checked in at through the action button.
        server.order(id)!!.points.forEach { point ->
            AppStart.waitUntil { screen.findViewById<View>(R.id.primaryButtonView)?.isShown == true && server.pointStart(point.id) == null }
            // Each round first waits until the action button shows and the point is unstarted, so
            // no press lands on the previous point's state. This first press starts the point.
            screen.findViewById<View>(R.id.primaryButtonView).performClick()
            AppStart.waitUntil { dialog("pointExecutionStartedMessage") != null }
            click(dialog("pointExecutionStartedMessage")!!, "ok")
            AppStart.waitUntil { screen.window.decorView.find("order_item_button_done") != null }
            // The second press, made once the done label shows, checks in at the point, and the
            // server records it.
            screen.findViewById<View>(R.id.primaryButtonView).performClick()
            AppStart.waitUntil { server.checkIn(point.id) != null }
        }
        // With every point checked in, the server marks the order completed.
        assertEquals("completed", server.order(id)!!.status)

        AppStart.waitUntil { dialog("qiwiAlertMessage") != null }
        click(dialog("qiwiAlertMessage")!!, "qiwiAlertConfirm")

        // After the reminder dialog is confirmed, exactly one notification carries its title, and
        // its text is read from the notification's extras.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        val reminder = notifications.single { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "qiwiAlertTitle" }
        assertEquals("paid_waiting_notice_qiwi", reminder.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun theCashOnDeliveryBlockTellsHowToPayInAndItsButtonOpensTheBankSettingsWhereACourierWithNoBankGivesOne() {
        val phone = "+905550002804"
        // The setup asks for a cash-on-delivery photo (codPhoto = true), and the block appears
        // once the point has started.
        val (screen, _) = openActiveOrder(phone) { server.owePaymentPhotos(it, codPhoto = true) }
        AppStart.waitUntil { screen.findViewById<View>(R.id.primaryButtonView)?.isShown == true }
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        AppStart.waitUntil { dialog("pointExecutionStartedMessage") != null }
        click(dialog("pointExecutionStartedMessage")!!, "ok")

        // The started order's information shows the block with its numbered instructions.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The block's row may be at any position, so each position is scrolled to and the looper
        // idled until the hint text is found.
        AppStart.waitUntil {
            (0 until (list.adapter?.itemCount ?: 0)).any { list.scrollToPosition(it); shadowOf(getMainLooper()).idle(); list.find("COD_HINT") != null }
        }
        // The instructions are numbered rows; "1." and "4." show the first and fourth numbers,
        // next to the first and last row texts.
        assertTrue(listOf("COD_TITLE", "1.", "COD_ROW_ONE", "4.", "COD_ROW_LAST").all { it in list.texts() })

        click(list, "COD_HINT")
        // Peeking leaves the intent queued for ProfileScreens.openStarted to start.
        val opened = shadowOf(screen).peekNextStartedActivity()
        assertEquals(EditSectionsActivity::class.java.name, opened.component!!.className)
        // The intent carries an EditableSection whose title resource marks it as the bank section.
        val section = opened.getSerializableExtra("extras.section") as EditableSection
        assertEquals(R.string.profileSectionBank, section.titleResId)

        val editor = ProfileScreens.openStarted(screen)
        val spinner = editor.window.decorView.all<Spinner>().single()
        // The bank spinner loads three entries, and choosing index 2 saves bank_id "102" for the
        // courier, checked at the server once the editor finishes.
        ProfileScreens.waitFor { spinner.adapter?.count == 3 }
        spinner.setSelection(2)
        shadowOf(getMainLooper()).idle()
        ProfileScreens.click(editor, R.id.action)
        ProfileScreens.waitFor { editor.isFinishing }
        assertEquals("102", server.requisite(phone, "bank_id"))
    }

    @Test
    fun aCompletedOrdersInvoiceIsDownloadedFromItsTransactionsAndOpened() {
        // With page "Completed", openActiveOrder looks for the order in the completed list, where
        // completeOrder moved it.
        val (screen, id) = openActiveOrder("+905550002802", page = "Completed") { server.completeOrder(it) }
        // The loaded completed order's tabs, the client's rating among them.
        AppStart.waitUntil { screen.window.decorView.find("order_tab_rate_client") != null }
        (screen.window.decorView.find("order_tab_transactions")!!.parent as View).performClick() // the tab
        // The tab's text sits in a child view, so the click above goes to its parent, the tab
        // itself.
        AppStart.waitUntil { screen.findViewById<View>(R.id.downloadInvoiceButton)?.isShown == true }
        // If the button is not shown, the message reports the pager's page and every visible text.
        assertTrue("pager at ${screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.tabsPager).currentItem}: ${screen.window.decorView.texts()}",
            screen.findViewById<View>(R.id.downloadInvoiceButton)?.isShown == true)

        screen.findViewById<View>(R.id.downloadInvoiceButton).performClick()

        // The wait ends once an ACTION_VIEW intent is queued, which follows the download.
        AppStart.waitUntil { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("application/pdf", shadowOf(screen).nextStartedActivity.type)
        // Reading as ISO-8859-1 maps every byte to one char, so the PDF header and the order line
        // can be matched as text.
        val invoice = File(app.cacheDir, "invoice_$id.pdf").readText(Charsets.ISO_8859_1)
        assertTrue(invoice.startsWith("%PDF") && "Invoice for order $id: Documents, 150.00" in invoice)
    }

    @Test
    fun anActiveOrderHasNoInvoiceYet() {
        val (screen, _) = openActiveOrder("+905550002803")
        (screen.window.decorView.find("order_tab_transactions")!!.parent as View).performClick() // the tab
        AppStart.waitUntil { screen.findViewById<View>(R.id.downloadInvoiceButton) != null }
        // For an active order the button exists in the layout but is GONE.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.downloadInvoiceButton).visibility)
    }
}
