/*
 * Wraps an OrderBatchRepository into a Repository through the module's provideRepository, and
 * throws NullPointerException if the module returns null.
 */
package ru.mibetec.model.order_batch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import repository.Repository;

public abstract class OrderBatchProviderFactory implements Factory {
    public static Repository proxyProvideOrderBatchProvider(
            OrderBatchModule module, OrderBatchRepository batchProvider) {
        return Preconditions.checkNotNullFromProvides(module.provideRepository(batchProvider));
    }
}
