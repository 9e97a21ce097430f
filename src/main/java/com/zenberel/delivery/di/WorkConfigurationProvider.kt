/*
 * Builds the WorkManager Configuration whose worker factory creates four app workers through their
 * injected Factory objects. Every other worker class is left to WorkManager's default factory.
 * WorkManager calls the private dispatcher with the class name recorded for each work request, and
 * the dispatcher picks a factory by exact string match.
 */
package com.zenberel.delivery.di

import android.content.Context
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.zenberel.delivery.location.workers.TrackingWatchdogWorker
import com.zenberel.delivery.model.holiday.HolidayWatchdogWorker
import ru.mibetec.model.checkin.retry.worker.RetryOfflineRequestsWorker
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker

class WorkConfigurationProvider {

    /**
     * The arguments below are passed by position in a different order from the parameter list,
     * with the tracking watchdog second. The four Factory types are distinct, so a misplaced
     * argument fails to compile rather than swapping workers.
     */
    fun createWorkConfiguration(
        retryOfflineRequestsWorkerFactory: RetryOfflineRequestsWorker.Factory,
        updateTrackingParametersWorkerFactory: UpdateTrackingParametersWorker.Factory,
        holidayWatchdogWorkerFactory: HolidayWatchdogWorker.Factory,
        trackingWatchdogWorkerFactory: TrackingWatchdogWorker.Factory,
    ): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(
                WorkerFactoryDispatcher(
                    retryOfflineRequestsWorkerFactory,
                    trackingWatchdogWorkerFactory,
                    updateTrackingParametersWorkerFactory,
                    holidayWatchdogWorkerFactory,
                )
            )
            .build()
    }

    private class WorkerFactoryDispatcher(
        private val retryOfflineRequestsWorkerFactory: RetryOfflineRequestsWorker.Factory,
        private val trackingWatchdogWorkerFactory: TrackingWatchdogWorker.Factory,
        private val updateTrackingParametersWorkerFactory: UpdateTrackingParametersWorker.Factory,
        private val holidayWatchdogWorkerFactory: HolidayWatchdogWorker.Factory,
    ) : WorkerFactory() {
        /**
         * WorkManager invokes this whenever it needs a worker instance, passing the class name it
         * stored at enqueue time.
         */
        override fun createWorker(
            context: Context,
            workerClassName: String,
            parameters: WorkerParameters,
        ): ListenableWorker? {
            return when (workerClassName) {
                // Class.name yields the fully qualified binary name. Renaming or moving one of
                // these worker classes changes the string, so requests stored under the old name
                // no longer match here and fall through to the default branch.
                RetryOfflineRequestsWorker::class.java.name -> {
                    retryOfflineRequestsWorkerFactory.createWorker(context, parameters)
                }
                TrackingWatchdogWorker::class.java.name -> {
                    trackingWatchdogWorkerFactory.createWorker(context, parameters)
                }
                UpdateTrackingParametersWorker::class.java.name -> {
                    updateTrackingParametersWorkerFactory.createWorker(context, parameters)
                }
                // Any name not matched above goes to getDefaultWorkerFactory(), WorkManager's
                // built-in factory, which creates the worker from its class name.
                HolidayWatchdogWorker::class.java.name -> {
                    holidayWatchdogWorkerFactory.createWorker(context, parameters)
                }
                else -> getDefaultWorkerFactory().createWorker(context, workerClassName, parameters)
            }
        }
    }
}
