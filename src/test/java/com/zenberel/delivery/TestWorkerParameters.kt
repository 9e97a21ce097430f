/*
 * Builds the WorkerParameters a test needs to call a worker's doWork directly, outside
 * WorkManager. Each call gets a fresh random work id, no input data, no tags and a run attempt
 * count of 0.
 */
package com.zenberel.delivery

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors

/** The parameters WorkManager hands a worker it runs once now, for tests that run a worker themselves. */
fun testWorkerParameters(): WorkerParameters {
    // One single-thread executor serves as both the background executor and the task executor, so
    // all of the worker's background and task work runs on that one thread.
    val executor = Executors.newSingleThreadExecutor()
    return WorkerParameters(
        UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
        executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
        ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
        ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() },
    )
}
