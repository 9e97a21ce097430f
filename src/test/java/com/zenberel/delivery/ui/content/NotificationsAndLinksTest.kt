/*
 * Checks how the courier's messages and the links inside them are routed. The first test adds a
 * message on BackendServer.shared and opens the app through the messages' app link. It then opens
 * the message, taps the link span in its text and follows the activity that starts, checking that
 * the main screen lands on the orders page the link names. The second test asks
 * AppLinkScreenFactory directly: a path becomes a full app link for this package, and any other
 * URL becomes a plain VIEW intent with no package. resolved turns an implicit intent into an
 * explicit one through the package manager, as the system would when opening the app.
 */
package com.zenberel.delivery.ui.content

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.google.android.material.tabs.TabLayout
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.navigation.AppLinkScreenFactory
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.notification_details.NotificationDetailsFragment
import com.zenberel.delivery.ui.notifications.NotificationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The courier's messages, a message's details, and the app links they carry. */
@RunWith(AppTestRunner::class)
class NotificationsAndLinksTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /** The activity the app opens [intent] with, as the host resolves it from the manifest. */
    private fun resolved(intent: Intent): Intent {
        // Flags 0 asks for the manifest's matching activity; the !! fails the test at once if no
        // activity declares the link.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Copies the intent so that its action, data and package are kept, and only the target
        // class is added.
        return Intent(intent).setClassName(info.packageName, info.name)
    }

    @Test
    fun aMessagesAppLinkOpensTheMainScreenAtItsPath() {
        val phone = "+905550002005"
        AppStart.signIn(app, phone)
        server.addNotification(phone, "Your week's orders: https://tr.regional.example/courier-app-links/orders/completed")
        // The messages' own link, which names no message.
        val messages = Intent(Intent.ACTION_VIEW, Uri.parse("https://tr.regional.example/courier-app-links/notifications"))
        // Setting the package limits resolution to this app's activities, so the link cannot
        // resolve to a browser.
        val screen = AppStart.follow(resolved(messages.setPackage(app.packageName))) as MainActivity
        // The list loads asynchronously; any visible text means the first row is bound.
        AppStart.waitUntil { screen.shown<NotificationsFragment>()?.view?.let(AppStart::visibleTexts).orEmpty().isNotEmpty() }
        val list = screen.shown<NotificationsFragment>()!!.requireView()
        assertTrue(AppStart.visibleTexts(list).first().startsWith("Your week's orders"))

        list.findViewById<android.view.ViewGroup>(R.id.notifications_list).getChildAt(0).performClick()
        shadowOf(getMainLooper()).idle()
        val message = screen.shown<NotificationDetailsFragment>()!!.requireView().findViewById<TextView>(R.id.notification_text)
        (message.text as Spanned).getSpans(0, message.text.length, URLSpan::class.java).single().onClick(message)
        shadowOf(getMainLooper()).idle()

        // The click started an activity from the screen; that activity's package being the app's
        // own shows the link was handled as an app link.
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(app.packageName, link.`package`)
        val opened = AppStart.follow(resolved(link)) as MainActivity
        val pages = opened.findViewById<TabLayout>(R.id.orders_pages)
        // The link's path names completed orders, so the orders pager must have selected its
        // Completed tab.
        assertEquals("Completed", pages.getTabAt(pages.selectedTabPosition)!!.text)
    }

    @Test
    fun aRelativeLinkIsAnAppLinkAndAnyOtherLinkGoesToTheBrowser() {
        val links = AppLinkScreenFactory(app)
        // createUrlScreen gives an ActivityScreen for both kinds of link; its intent is built with
        // the app as the context.
        val relative = (links.createUrlScreen("/orders/active") as ActivityScreen).createIntent(app)
        // A path starting with a slash is appended to the app-link base, and MainPath.fromLink
        // maps the result back to the active orders path.
        assertEquals("https://tr.regional.example/courier-app-links/orders/active", relative.dataString)
        assertEquals(MainPath.Orders.Active, MainPath.fromLink(relative.dataString))
        assertEquals(app.packageName, relative.`package`)

        val other = (links.createUrlScreen("https://example.org/help") as ActivityScreen).createIntent(app)
        assertEquals(Intent.ACTION_VIEW, other.action)
        // With no package the system chooses the handler, as for any web link.
        assertNull(other.`package`)
    }
}
