/*
 * Schedules, runs and cancels a periodic WorkManager job that asks LocationTrackingManager to send
 * its check command.
 */
package ru.mibetec.model.location.worker

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenberel.delivery.location.LocationTrackingManager
import java.util.concurrent.TimeUnit

/**
 * While tracking is on, has the tracking service renew its location updates every 30 minutes,
 * so providers switched on or off and a changed permission take effect without a restart.
 * A service that can't be reached is left to [com.zenberel.delivery.location.workers.TrackingWatchdogWorker].
 */
class UpdateTrackingParametersWorker(
    context: Context,
    params: WorkerParameters,
    private val trackingManager: LocationTrackingManager,
) : Worker(context, params) {

    override fun doWork(): Result {
        // The command is only sent; the worker neither waits for nor reads its outcome.
        trackingManager.sendCheckCommand()
        // It always reports success, so WorkManager never retries a run.
        return Result.success()
    }

    /** Builds the worker for WorkManager's configuration. */
    interface Factory {
        /**
         * Lets the app's WorkerFactory supply the tracking manager, which WorkManager's default
         * construction from a Context and WorkerParameters can't provide.
         */
        fun createWorker(appContext: Context, workerParams: WorkerParameters): UpdateTrackingParametersWorker
    }

    companion object {
        private const val WORK_NAME = "update_tracking_parameters"

        fun schedule(context: Context) {
            // 30 minutes is above WorkManager's 15-minute minimum for periodic work, and the
            // system may run the job later than that.
            val request = PeriodicWorkRequest.Builder(UpdateTrackingParametersWorker::class.java, 30, TimeUnit.MINUTES).build()
            // KEEP leaves an already scheduled job and its timing alone, so calling schedule on
            // every start doesn't reset the period.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        /**
         * Cancels by the same unique name that schedule enqueues under.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
