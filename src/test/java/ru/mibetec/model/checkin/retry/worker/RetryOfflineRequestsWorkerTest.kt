package ru.mibetec.model.checkin.retry.worker

import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import io.reactivex.Completable
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryOfflineRequestsWorkerTest {

    private val executor = Executors.newSingleThreadExecutor()

    private fun params() = WorkerParameters(
        UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
        executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
        ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
        ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() },
    )

    private fun run(flush: Completable): Pair<ListenableWorker.Result, Int> {
        var flushed = 0
        val factory = RetryOfflineRequestsWorker.Factory {
            RetryOfflineRequestsWorker.PendingCheckIns { flush.doOnSubscribe { flushed++ } }
        }
        val worker = factory.createWorker(ApplicationProvider.getApplicationContext(), params())
        return worker.doWork() to flushed
    }

    @Test
    fun uploadedCheckInsFinishTheWork() {
        assertEquals(ListenableWorker.Result.success() to 1, run(Completable.complete()))
    }

    @Test
    fun failedUploadAsksForRetry() {
        assertEquals(ListenableWorker.Result.retry() to 1, run(Completable.error(IOException("offline"))))
    }
}
