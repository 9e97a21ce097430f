/*
 * A single-method factory for UpdateTrackingParametersWorker, given WorkManager's application
 * context and parameters; each implementation decides how the worker is built.
 */
package worker

import android.content.Context
import androidx.work.WorkerParameters
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorkerFactory

/** Creates the worker with its injected dependencies; [UpdateTrackingParametersWorkerFactory] hands on to it. */
fun interface WorkerDelegate {
    fun create(appContext: Context, workerParams: WorkerParameters): UpdateTrackingParametersWorker
}
