/*
 * Checks what a courier sees when the host reports the app as installed by the system package
 * installer. Even when signed in, the launch lands on InvalidInstallationActivity, which shows
 * only its message and two store buttons. The Google Play button must open the market listing for
 * the app's own package. The nested Runner differs from AppTestRunner only in the installer name
 * it reports.
 */
package com.zenberel.delivery.ui.invalid_installation

import android.content.Intent
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The class runs under its own runner so that only this test sees the changed installer.
 */
@RunWith(InvalidInstallationTest.Runner::class)
class InvalidInstallationTest {

    /** The host records the APK as installed by the system's package installer (side-loaded). */
    class Runner(testClass: Class<*>) : AppTestRunner(testClass) {
        /**
         * The only change from AppTestRunner: the installer package the host reports for the app.
         */
        override fun installer() = "com.google.android.packageinstaller"
    }

    @Test
    fun aSideLoadedAppShowsOnlyTheBlockAndItsStoreLinksEvenToASignedInCourier() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        AppStart.signIn(app, "+905550000005")
        // Launches as the launcher would, with an empty path.
        val screen = AppStart.follow(AppStart.intent(app, ""))

        assertTrue(screen is InvalidInstallationActivity)
        // The whole list of visible texts must equal these three, so any other visible text fails
        // the test.
        assertEquals(
            listOf("invalidInstallationMessage", "invalidInstallationGooglePlay", "invalidInstallationAppGallery"),
            AppStart.visibleTexts(screen.window.decorView),
        )
        screen.findViewById<Button>(R.id.googlePlayButton).performClick()
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The market URI is built from the app's own package name, not a fixed id.
        assertEquals("market://details?id=" + app.packageName, store.dataString)
    }
}
