/*
 * Checks that the main screen shows a courier's pending announcement and onboarding one after the
 * other, each as a dialog fragment found by its tag. Both are added on BackendServer.shared before
 * the main screen opens. The onboarding must not appear until the announcement's button is
 * pressed, and by then the server must have the announcement marked read and the onboarding marked
 * viewed. Three presses of next walk the onboarding's pages, and the last press closes it without
 * finishing the screen.
 */
package com.zenberel.delivery.ui.content

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper.getMainLooper
import org.robolectric.Shadows.shadowOf

/** The main screen's start popups for a courier the stand-in holds an announcement and an onboarding for. */
@RunWith(AppTestRunner::class)
class StartPopupsTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /**
     * The cast to a nullable type yields null when no fragment has the tag, so a popup's absence
     * can be asserted.
     */
    private fun MainActivity.popup(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun DialogFragment.texts() = AppStart.visibleTexts(requireView())

    /**
     * Clicks a view inside the dialog; requireView throws if the dialog has no view yet.
     */
    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
    }

    @Test
    fun theAnnouncementThenTheOnboardingShowInTurnAndTheServerLearnsOfBoth() {
        val phone = "+905550002001"
        AppStart.signIn(app, phone)
        val announcement = server.addAnnouncement(phone, "New tariffs", "Longer trips pay more from Monday")
        // The returned id is what isOnboardingViewed is asked about below.
        val onboarding = server.addOnboarding(phone, "main_screen", "regular", "fullscreen_image", "video")

        val screen = AppStart.follow(AppStart.intent(app, "")) as MainActivity
        // The popups load from the server after the screen starts, so the test waits for the title
        // to appear.
        AppStart.waitUntil { screen.popup("announcement")?.texts()?.contains("New tariffs") == true }
        assertTrue(screen.popup("announcement")!!.texts().contains("Longer trips pay more from Monday"))
        assertNull("the onboarding waits for the announcement", screen.popup("onboarding"))

        screen.popup("announcement")!!.click(R.id.announcement_button)
        AppStart.waitUntil { screen.popup("onboarding")?.texts()?.contains("Page 1") == true }
        // The id returned by addAnnouncement must be the one the server last saw read.
        assertEquals(announcement, server.lastReadAnnouncement(phone))
        assertTrue(server.isOnboardingViewed(onboarding))

        // The regular page, the full-screen picture, then the video; its button closes the onboarding.
        repeat(3) {
            // Each click moves one page on; idling lets the page change run, or on the last page
            // the dismissal.
            screen.popup("onboarding")!!.click(R.id.onboarding_next)
            shadowOf(getMainLooper()).idle()
        }
        assertNull(screen.popup("onboarding"))
        // Closing the onboarding dismisses only the dialog, not the main screen beneath it.
        assertFalse(screen.isFinishing)
    }
}
