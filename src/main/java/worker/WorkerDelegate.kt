package worker

import android.content.Context
import androidx.work.WorkerParameters
import javax.inject.Provider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker

/**
 * The assisted-inject delegate behind UpdateTrackingParametersWorkerFactory: holds the providers of
 * the worker's injected dependencies and builds a worker for each context and parameters WorkManager
 * passes.
 */
class WorkerDelegate(
    private val appConfigProvider: Provider<AppConfigProvider>,
    private val locationTrackingProvider: Provider<LocationTrackingProvider>,
) {
    fun create(appContext: Context, workerParams: WorkerParameters): UpdateTrackingParametersWorker {
        return UpdateTrackingParametersWorker(
            appContext,
            workerParams,
            appConfigProvider.get(),
            locationTrackingProvider.get(),
        )
    }
}
