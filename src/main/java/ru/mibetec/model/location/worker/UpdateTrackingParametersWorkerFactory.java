/*
 * Adapts a WorkerDelegate to UpdateTrackingParametersWorker.Factory, so the worker is built from
 * an application Context and WorkerParameters.
 */
package ru.mibetec.model.location.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;
import worker.WorkerDelegate;

public final class UpdateTrackingParametersWorkerFactory implements UpdateTrackingParametersWorker.Factory {
    private final WorkerDelegate delegate;

    UpdateTrackingParametersWorkerFactory(WorkerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public UpdateTrackingParametersWorker createWorker(Context appContext, WorkerParameters workerParams) {
        return delegate.create(appContext, workerParams);
    }

    /**
     * Wraps one new factory in an InstanceFactory, so every get() on the returned Provider yields
     * that same instance and its delegate.
     */
    public static Provider create(WorkerDelegate delegate) {
        return InstanceFactory.create(new UpdateTrackingParametersWorkerFactory(delegate));
    }
}
