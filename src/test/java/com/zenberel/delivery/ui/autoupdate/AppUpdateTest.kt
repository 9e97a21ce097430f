/*
 * Covers the two update paths. In the first, the Play update manager offers an optional update to
 * a signed-in courier; in the second, the backend requires a newer API version and the update is
 * forced. The app is created lazily, so each test arranges the backend state before its first
 * getApplicationContext call. The @After method clears the required version and makes Play offer
 * only the installed version.
 */
package com.zenberel.delivery.ui.autoupdate

import android.content.Intent
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdateActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.zenberel.delivery.ui.profile.ProfileScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** The app is made only when the test first asks for it, after the backend's state is set. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppUpdateTest {

    /**
     * A getter, so it rereads the installed versionCode on every use; a newer offer is built as
     * this value plus one.
     */
    private val installedVersion get() = ApplicationProvider.getApplicationContext<DApplication>().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionCode
    }

    @After
    fun servesAnyVersionAgain() {
        BackendServer.shared.requireApiVersion(null)
        // Play offers no newer version than the installed one again.
        AppUpdateManager.setUpdateAvailable(installedVersion)
    }

    @Test
    fun startedWithACourierStoredTheAppOffersANewerVersionOnItsScreenAndAcceptingStartsTheUpdate() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        AppStart.signIn(app, "+905550000061")
        val screen = AppStart.follow(AppStart.intent(app, "")) as FragmentActivity
        // The offer is set after the first screen is open, so only the restart below sees a newer
        // version.
        AppUpdateManager.setUpdateAvailable(installedVersion + 1)

        // The app starts again (as its process would) with the courier stored, on the main screen.
        app.onCreate()
        AppStart.waitFor { screen.supportFragmentManager.findFragmentByTag("OptionalUpdateDialogFragment") != null }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("optionalUpdateTitle", "optionalUpdateMessage"), AppStart.visibleTexts(dialog).take(2))

        // Started flows are counted before the tap, so the wait checks that exactly one more
        // starts.
        val flows = AppUpdateManager.getStartedFlows().size
        ProfileScreens.clickText(dialog, "optionalUpdateAccept")
        AppStart.waitFor { AppUpdateManager.getStartedFlows().size == flows + 1 }
    }

    @Test
    fun aBackendThatRequiresANewerApiForcesTheUpdateAtStartAndBackDoesNotLeaveIt() {
        // Set before the app is first requested on the next line, so start-up already sees the
        // required version.
        BackendServer.shared.requireApiVersion("2.60")
        val app = ApplicationProvider.getApplicationContext<DApplication>()

        // The required-update screen is started from the application itself, so it is the app's
        // shadow that is polled.
        AppStart.waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == RequiredUpdateActivity::class.java.name }
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("requiredUpdateTitle", "requiredUpdateMessage"), AppStart.visibleTexts(screen.window.decorView).take(2))
        // The back press must leave the forced screen open.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)

        // The only way on is the store page of this app.
        screen.findViewById<Button>(R.id.updateButton).performClick()
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=" + app.packageName))
    }
}
