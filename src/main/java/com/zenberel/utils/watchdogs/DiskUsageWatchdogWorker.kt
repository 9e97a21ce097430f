/*
 * A daily WorkManager job that adds up the sizes of all files under the app's data directory. When
 * the total passes the limit, it deletes everything inside the cache directory. schedule registers
 * the job once under a fixed name.
 */
package com.zenberel.utils.watchdogs

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import java.util.concurrent.TimeUnit
import ru.mibetec.base.logging.Log

/**
 * Once a day measures the app's data on disk (files, databases, caches); above [LIMIT_BYTES] it
 * logs the sizes and empties the cache directory, which the app can always fill again.
 */
class DiskUsageWatchdogWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // The data directory is the parent of filesDir; if there is none, the job ends without
        // measuring.
        val dataDir = applicationContext.filesDir.parentFile ?: return Result.success()
        val total = sizeOf(dataDir)
        if (total > LIMIT_BYTES) {
            val cache = sizeOf(applicationContext.cacheDir)
            Log.w(TAG, "App data takes $total bytes, cache $cache; clearing the cache")
            // Only the cache directory's children are deleted; the directory itself stays.
            applicationContext.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "DiskUsageWatchdog"
        private const val WORK_NAME = "disk_usage_watchdog"
        /**
         * The limit is 500 × 1024 × 1024 = 524,288,000 bytes, and the cache, which lies inside the
         * data directory, counts toward it.
         */
        const val LIMIT_BYTES = 500L * 1024 * 1024

        fun sizeOf(file: File): Long = file.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(DiskUsageWatchdogWorker::class.java, 1, TimeUnit.DAYS).build()
            // KEEP leaves a job already enqueued under this name untouched, so calling schedule at
            // every start does not restart its day.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
