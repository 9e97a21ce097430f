package ru.mibetec.model.location.worker

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.location.LocationTrackingProvider

/**
 * While location tracking runs, fetches the courier's config periodically and applies its tracking
 * parameters to the locator and to the sending of location fixes. Scheduled and cancelled by the
 * tracking manager with the tracking service.
 */
class UpdateTrackingParametersWorker(
    context: Context,
    params: WorkerParameters,
    private val appConfigProvider: AppConfigProvider,
    private val locationTrackingProvider: LocationTrackingProvider,
) : Worker(context, params) {

    /** Assisted factory: the context and parameters come from WorkManager, the rest is injected. */
    interface Factory {
        fun createWorker(appContext: Context, workerParams: WorkerParameters): UpdateTrackingParametersWorker
    }

    override fun doWork(): Result {
        return try {
            val config = appConfigProvider.getUserConfig().load(NetworkResource.Source.PREFER_NETWORK).blockingGet()
            val parameters = config.trackingParameters
            locationTrackingProvider.setTrackingParams(
                parameters.priority,
                parameters.interval,
                parameters.fastestInterval,
                parameters.distanceMeters,
            )
            locationTrackingProvider.setTrackingInterval(parameters.sendInterval)
            Log.d(TAG, "Tracking parameters applied: $parameters")
            Result.success()
        } catch (e: Throwable) {
            Log.w(TAG, "Updating tracking parameters failed", e)
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "UpdateTrackingParameters"
        private const val WORK_NAME = "update_tracking_parameters"

        /** 15 minutes, the shortest period WorkManager allows. */
        private const val PERIOD_MINUTES = 15L

        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(
                UpdateTrackingParametersWorker::class.java, PERIOD_MINUTES, TimeUnit.MINUTES,
            ).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
