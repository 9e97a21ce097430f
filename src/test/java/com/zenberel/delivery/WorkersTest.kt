/*
 * Runs each scheduled worker once, synchronously, after a real sign-in and main-screen start, and
 * checks that it succeeds. The test first drives the app into a signed-in state with location
 * permissions and clears the services started so far. The tracking watchdog then has to start
 * LocationTrackingService again. The remaining workers only have to return success.
 */
package com.zenberel.delivery

import android.Manifest
import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.Worker
import com.zenberel.delivery.location.LocationTrackingService
import com.zenberel.delivery.location.workers.TrackingWatchdogWorker
import com.zenberel.delivery.model.holiday.HolidayWatchdogWorker
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.utils.watchdogs.DiskUsageWatchdogWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker

/** The workers the app schedules, each built by the app's worker factory as WorkManager builds them (falling back to its reflective default). */
@RunWith(AppTestRunner::class)
class WorkersTest {

    /**
     * The application under test; its WorkManager configuration supplies the worker factory.
     */
    private val app = ApplicationProvider.getApplicationContext<DApplication>()

    /**
     * Asks the app's factory for the worker, falling back to reflective construction by class
     * name, and checks that the result has the requested type.
     */
    private fun worker(type: Class<out ListenableWorker>): Worker {
        val worker = app.workManagerConfiguration.workerFactory.createWorkerWithDefaultFallback(app, type.name, testWorkerParameters())
        assertTrue(type.isInstance(worker))
        // The cast fails for ListenableWorker subclasses that do not extend Worker, so only
        // synchronous workers can be run this way.
        return worker as Worker
    }

    @Test
    fun eachWorkerRunsAndTheTrackingWatchdogStartsTrackingThatIsNotRunning() {
        // Tracking cannot start without a location permission, so both the fine and coarse
        // permissions are granted before anything runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Hosted before the sign-in, whose courier may already start tracking and bind the service.
        AppStart.hostTrackingService(app)
        AppStart.signIn(app, "+905550000021")
        // setup() takes the activity, launched with the intent from MainActivity.create, up to the
        // resumed state.
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.create(app)).setup()
        // Runs the work that sign-in and activity start posted to the main looper before the
        // started services are cleared.
        shadowOf(getMainLooper()).idle()
        // Later checks should see only a service the watchdog starts, not one started during
        // sign-in or activity start.
        shadowOf(app).clearStartedServices()
        // Past the tracking manager's one-second guard against repeated starts.
        Thread.sleep(1_100)

        assertEquals(ListenableWorker.Result.success(), worker(TrackingWatchdogWorker::class.java).doWork())
        // The watchdog may start the service asynchronously, so the test waits until the next
        // started service is LocationTrackingService.
        AppStart.waitFor { shadowOf(app).peekNextStartedService()?.component?.className == LocationTrackingService::class.java.name }
        for (type in listOf(UpdateTrackingParametersWorker::class.java, HolidayWatchdogWorker::class.java, DiskUsageWatchdogWorker::class.java)) {
            // The simple name is the assertion message, so a failure names the worker that did not
            // succeed.
            assertEquals(type.simpleName, ListenableWorker.Result.success(), worker(type).doWork())
        }
    }
}
