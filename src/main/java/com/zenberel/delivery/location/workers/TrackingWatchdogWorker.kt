package com.zenberel.delivery.location.workers

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import ru.mibetec.base.logging.Log

/**
 * While location tracking runs, checks periodically that it is still needed and still running:
 * hands over to the tracking manager's `reconcileTracking()`, which refreshes the courier, contract
 * and orders that keep tracking on and then starts, checks or stops the tracking service.
 * Scheduled and cancelled by the tracking manager with the service.
 */
class TrackingWatchdogWorker(
    context: Context,
    params: WorkerParameters,
    private val tracking: Tracking,
) : Worker(context, params) {

    /** The part of the location tracking manager the watchdog uses. */
    fun interface Tracking {
        fun reconcileTracking()
    }

    override fun doWork(): Result {
        Log.d(TAG, "Tracking watchdog check")
        // The manager binds the service and keeps its messenger on the main thread.
        Handler(Looper.getMainLooper()).post { tracking.reconcileTracking() }
        return Result.success()
    }

    /** Builds the worker with the tracking manager, resolved only when WorkManager runs it. */
    class Factory(private val tracking: Provider<Tracking>) {
        fun createWorker(context: Context, params: WorkerParameters): TrackingWatchdogWorker {
            return TrackingWatchdogWorker(context, params, tracking.get())
        }
    }

    companion object {
        private const val TAG = "TrackingWatchdogWorker"
        private const val WORK_NAME = "tracking_watchdog"

        /** 15 minutes, the shortest period WorkManager allows. */
        private const val PERIOD_MINUTES = 15L

        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(TrackingWatchdogWorker::class.java, PERIOD_MINUTES, TimeUnit.MINUTES)
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
