package com.zenberel.delivery.location.workers

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenberel.delivery.location.LocationTrackingManager
import java.util.concurrent.TimeUnit

/**
 * While tracking is on, checks every 15 minutes (WorkManager's shortest period) that the tracking
 * service runs exactly when tracking is required, and starts or stops it otherwise.
 */
class TrackingWatchdogWorker(
    context: Context,
    params: WorkerParameters,
    private val trackingManager: LocationTrackingManager,
) : Worker(context, params) {

    override fun doWork(): Result {
        trackingManager.reconcileTracking()
        return Result.success()
    }

    /** Builds the worker with the tracking manager; WorkManager's configuration routes this class here. */
    class Factory(private val trackingManager: LocationTrackingManager) {
        fun createWorker(context: Context, params: WorkerParameters): TrackingWatchdogWorker =
            TrackingWatchdogWorker(context, params, trackingManager)
    }

    companion object {
        private const val WORK_NAME = "tracking_watchdog"

        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(TrackingWatchdogWorker::class.java, 15, TimeUnit.MINUTES).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
