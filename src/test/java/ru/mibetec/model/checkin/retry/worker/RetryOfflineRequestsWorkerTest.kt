package ru.mibetec.model.checkin.retry.worker

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import com.zenberel.delivery.testWorkerParameters
import io.reactivex.Completable
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryOfflineRequestsWorkerTest {

    private fun run(flush: Completable): Pair<ListenableWorker.Result, Int> {
        var flushed = 0
        val factory = RetryOfflineRequestsWorker.Factory {
            RetryOfflineRequestsWorker.PendingCheckIns { flush.doOnSubscribe { flushed++ } }
        }
        val worker = factory.createWorker(ApplicationProvider.getApplicationContext(), testWorkerParameters())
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
