package com.zenberel.delivery.location.workers

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingWatchdogWorkerTest {

    @Test
    fun watchdogReconcilesTracking() {
        var reconciled = 0
        val factory = TrackingWatchdogWorker.Factory { TrackingWatchdogWorker.Tracking { reconciled++ } }
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
        ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
        ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() },
        )
        val worker = factory.createWorker(ApplicationProvider.getApplicationContext(), params)

        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, reconciled)
    }
}
