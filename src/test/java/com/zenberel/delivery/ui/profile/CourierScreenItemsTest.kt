package com.zenberel.delivery.ui.profile

import android.content.Intent
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.ui.profile.ProfileScreens.alertTexts
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.notification_details.NotificationDetailsFragment
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.ProfileScreens.tapText
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The items of the profile's courier screen, each tapped as the courier does, and the screen it opens. */
@RunWith(AppTestRunner::class)
class CourierScreenItemsTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    @Test
    fun theRatingOpensItsScreenWhoseRowExplainsIt() {
        val main = openProfile("+905550002601") { rating = 4.5 }
        waitFor { "4,5" in texts(main) }

        clickText(main, "4,5")
        // The rating screen shows the same value with two decimals.
        waitFor { "ratingInfoValue 4.50" in texts(main) }
        clickText(main, "ratingInfoExplain")
        waitFor { "ratingInfoMessage" in alertTexts() }
    }

    @Test
    fun theQuarantineLinkShowsWhyAndOpensItsDocument() {
        val main = openProfile("+905550002602") { quarantine = listOf("Contact with a sick person") to listOf("Rules" to "Stay at home") }
        waitFor { "quarantineIdLink" in texts(main) }

        clickText(main, "quarantineIdLink")
        waitFor { texts(main).containsAll(listOf("quarantineTitle", "Contact with a sick person", "Rules")) }
        // Each test's app has a data directory of its own, while FileProvider keeps the roots it found first.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Tapping a rule opens it as a file, seen as a started VIEW intent.
        clickText(main, "Rules")
        waitFor { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val shown = shadowOf(main).nextStartedActivity.data!!
        // The intent's last path segment names the file under filesDir/quarantine, which must hold
        // the rule's text.
        assertTrue(java.io.File(java.io.File(app.filesDir, "quarantine"), shown.lastPathSegment!!).readText().contains("Stay at home"))
    }

    @Test
    fun theHolidaysAndTheStatusOpenWhatTheyTell() {
        val holidays = openProfile("+905550002603")
        waitFor { "profileHolidays" in texts(holidays) }
        clickText(holidays, "profileHolidays")
        waitFor { "holidayNone" in texts(holidays) }

        // A second courier opens a fresh main screen, so the status row is read apart from the
        // holidays.
        val status = openProfile("+905550002604")
        waitFor { "profileCourierStatus" in texts(status) }
        clickText(status, "profileCourierStatus")
        waitFor { "courierStatusInfo approved" in texts(status) }
    }

    @Test
    fun theMessagesRowCountsTheMessagesAndAnnouncementsAndOpensTheMessages() {
        val phone = "+905550002605"
        val main = openProfile(phone) {
            server.addNotification(phone, "Your payout is sent")
            server.addAnnouncement(phone, "News", "New zones")
        }
        // One notification and one announcement, so the row's text carries both counts, 1 and 1.
        waitFor { "profileMessages 1 1" in texts(main) }

        clickText(main, "profileMessages 1 1")
        waitFor { "Your payout is sent" in texts(main) }
        // A tap on the message's text opens the message.
        tapText(main, "Your payout is sent")
        waitFor { main.shows<NotificationDetailsFragment>() }
    }
}
