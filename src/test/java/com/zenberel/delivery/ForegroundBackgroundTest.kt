/*
 * Drives MainActivity through Robolectric's lifecycle to check what the app does on entering and
 * leaving the foreground. This covers the installed-apps report and location fixes reaching the
 * backend, the background-data prompt shown at most once, and the holiday watchdog work.
 * openMainScreen builds the activity from MainActivity.create and idles the main looper, so work
 * posted during setup has run before any assertion. Pausing and stopping that single activity
 * stands for the app going to the background.
 */
package com.zenberel.delivery

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.BackendServer
import com.zenberel.delivery.location.LocationTrackingService
import com.zenberel.delivery.ui.main.MainActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app entering the foreground (its first screen starts) and leaving it (its last one stops). */
@RunWith(AppTestRunner::class)
class ForegroundBackgroundTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    /**
     * This is the server AppTestRunner pointed the app at. Each test's courier uses its own phone
     * so records don't mix.
     */
    private val server = BackendServer.shared

    private fun openMainScreen() = Robolectric.buildActivity(MainActivity::class.java, MainActivity.create(app)).setup()
        .also { shadowOf(getMainLooper()).idle() }

    @Test
    fun inTheForegroundAppsAreReportedAndTrackingRunsWhoseFixesReachTheBackendOnLeaving() {
        val phone = "+905550000011"
        // Location permissions are granted before anything starts, so the courier qualifies for
        // tracking from sign-in on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A second package is added to the shadow package manager so the installed-apps report has
        // a known entry to look for.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.otherdelivery"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.otherdelivery" }
        })
        // Hosted before the sign-in, whose courier may already start tracking and bind the service.
        val service = AppStart.hostTrackingService(app)
        AppStart.signIn(app, phone)
        val screen = openMainScreen()

        // The !! relies on signIn having added this courier on the server. waitFor fails the test
        // if the report has not arrived within 15 s.
        AppStart.waitFor { server.courier(phone)!!.installedApps.contains("com.example.otherdelivery") }
        // The approved courier is tracked: the foreground service is started; the host runs it.
        val start = shadowOf(app).nextStartedService
        assertEquals(LocationTrackingService::class.java.name, start.component?.className)
        // Flags 0 and start id 1 deliver the app's own intent as the system would for a first
        // start.
        service.withIntent(start).startCommand(0, 1)
        // The fix is delivered through the shadow LocationManager. Its latitude, 41.01, is the
        // exact value matched on the server below.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.01; longitude = 28.97; time = System.currentTimeMillis() })

        // The only activity is paused and stopped, which is the app leaving the foreground. The
        // buffered fix is expected at the backend after this.
        screen.pause().stop()
        AppStart.waitFor { server.courier(phone)!!.activityEvents.any { it["latitude"].asDouble == 41.01 } }
        // Checked only after the fix arrived, so the foreground flag has been sent by then.
        assertEquals(false, server.courier(phone)!!.isAppInForeground)
    }

    @Test
    fun withBackgroundDataOffThePromptShowsAtMostOnceIn15Minutes() {
        // With background data off, stopping the screen is what should raise the prompt.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setBackgroundDataSetting(false)
        openMainScreen().pause().stop()
        val prompt = ShadowDialog.getLatestDialog()
        // The dialog is matched by the literal string it shows.
        assertTrue(AppStart.visibleTexts(prompt.window!!.decorView).contains("auto_sync_disabled_title"))
        prompt.dismiss()

        // The screen is reopened without advancing any clock. getShownDialogs counts every dialog
        // shown in this test, so a size of 1 means the second pass added none.
        openMainScreen()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun leavingTheForegroundBeforeAnUpcomingHolidaySchedulesItsWatchdog() {
        // The holiday starts 30 hours from now and ends 5 days from now.
        app.holidayProvider.setHoliday(DateTime.now().plusHours(30), DateTime.now().plusDays(5))
        openMainScreen().pause().stop()
        // Idling runs the main-thread work the stop posted, which is where the unique work is
        // expected to be enqueued.
        shadowOf(getMainLooper()).idle()

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("holiday_watchdog").get()
        // Exactly one entry under the unique name must exist, and it must be ENQUEUED: scheduled
        // but not yet run.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
