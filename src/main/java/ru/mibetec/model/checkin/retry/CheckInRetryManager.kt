/*
 * Schedules the offline check-in retry as one uniquely named WorkManager job and cancels it by the
 * same name. This keeps at most one retry job queued or running at a time.
 */
package ru.mibetec.model.checkin.retry

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import ru.mibetec.model.checkin.retry.worker.RetryOfflineRequestsWorker

/**
 * Keeps [RetryOfflineRequestsWorker] scheduled while stored check-ins wait for upload: [start] when
 * one is waiting (runs once the network is connected, again with back-off while uploads keep
 * failing), [stop] when none is left.
 */
class CheckInRetryManager(private val context: Context) {

    /**
     * The job waits for a connected network. Each Result.retry from the worker pushes the next run
     * back exponentially, starting from BACKOFF_SECONDS, about 30, then 60, then 120 seconds.
     */
    fun start() {
        val request = OneTimeWorkRequest.Builder(RetryOfflineRequestsWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_SECONDS, TimeUnit.SECONDS)
            .build()
        // KEEP: a run already waiting or running covers the newly waiting check-in too.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(RetryOfflineRequestsWorker.WORK_NAME, ExistingWorkPolicy.KEEP, request)
    }

    /**
     * Cancels a waiting or running job only. Stored check-ins are untouched and get retried after
     * the next start.
     */
    fun stop() {
        WorkManager.getInstance(context).cancelUniqueWork(RetryOfflineRequestsWorker.WORK_NAME)
    }

    private companion object {
        const val BACKOFF_SECONDS = 30L
    }
}
