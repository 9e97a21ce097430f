/*
 * Builds the WorkManager Configuration by passing four worker factories to
 * WorkConfigurationProvider.createWorkConfiguration and null-checking the result.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.location.workers.TrackingWatchdogWorker;
import com.zenberel.delivery.model.holiday.HolidayWatchdogWorker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.model.checkin.retry.worker.RetryOfflineRequestsWorker;
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker;

public abstract class WorkerFactoryProvider implements Factory {
  /**
   * Static and stateless: callers supply the configuration provider and all four worker factories,
   * which are forwarded in the same order. A null Configuration throws NullPointerException, so a
   * missing setup fails here rather than later in WorkManager.
   */
  public static androidx.work.Configuration createWorkerFactory(WorkConfigurationProvider configurationProvider,
      RetryOfflineRequestsWorker.Factory retryOfflineRequestsWorker,
      UpdateTrackingParametersWorker.Factory updateTrackingParametersWorker,
      HolidayWatchdogWorker.Factory holidayWatchdogWorker,
      TrackingWatchdogWorker.Factory trackingWatchdogWorker) {
    return Preconditions.checkNotNullFromProvides(configurationProvider.createWorkConfiguration(retryOfflineRequestsWorker, updateTrackingParametersWorker, holidayWatchdogWorker, trackingWatchdogWorker));
  }
}
