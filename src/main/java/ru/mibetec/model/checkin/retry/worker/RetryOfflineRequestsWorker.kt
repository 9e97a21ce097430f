/*
 * Runs one WorkManager pass that blocks until the pending check-in queue has flushed. The pass
 * reports success when the Completable completes and asks for a retry on any error. The queue
 * comes in through Factory's Provider, which is read each time a worker is created, not when the
 * factory is built.
 */
package ru.mibetec.model.checkin.retry.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.reactivex.Completable
import javax.inject.Provider
import ru.mibetec.base.logging.Log

/**
 * Submits again the check-ins that were stored offline after a retryable failure. Scheduled by
 * [ru.mibetec.model.checkin.retry.CheckInRetryManager] while such check-ins wait; a run in which
 * some upload fails again asks WorkManager for a retry with back-off.
 */
class RetryOfflineRequestsWorker(
    context: Context,
    params: WorkerParameters,
    private val pendingCheckIns: PendingCheckIns,
) : Worker(context, params) {

    /** The queue of stored check-ins; the check-in provider's `flushPendingCheckIns()`. */
    fun interface PendingCheckIns {
        fun flushPendingCheckIns(): Completable
    }

    override fun doWork(): Result {
        return try {
            // blockingAwait rethrows the flush's error, and the catch below turns it into
            // Result.retry, which brings in CheckInRetryManager's back-off.
            pendingCheckIns.flushPendingCheckIns().blockingAwait()
            Result.success()
        } catch (e: Throwable) {
            Log.w(TAG, "Retrying offline check-ins failed (attempt $runAttemptCount)", e)
            Result.retry()
        }
    }

    /** Builds the worker with the check-in queue, resolved only when WorkManager runs it. */
    class Factory(private val pendingCheckIns: Provider<PendingCheckIns>) {
        fun createWorker(context: Context, params: WorkerParameters): RetryOfflineRequestsWorker {
            return RetryOfflineRequestsWorker(context, params, pendingCheckIns.get())
        }
    }

    companion object {
        private const val TAG = "RetryOfflineRequests"
        /**
         * CheckInRetryManager enqueues and cancels under this name. Renaming it would leave a job
         * already queued under the old name beyond their reach.
         */
        const val WORK_NAME = "retry_offline_check_ins"
    }
}
