package ru.mibetec.model.order_batch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

import ru.mibetec.base.model.database.Database;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.order.OrderProvider;

/**
 * Builds an OrderBatchRepository on every get() call. orderProvider.get() runs inside get(), so an
 * OrderProvider is resolved whenever a batch repository is built.
 */
public final class OrderBatchFactory implements Factory {
    private final OrderBatchModule module;

    private final Provider networkProvider;

    private final Provider databaseProvider;

    private final Provider orderProvider;

    private final Provider locationProvider;

    public OrderBatchFactory(
            OrderBatchModule module, 
            Provider networkProvider, 
            Provider databaseProvider, 
            Provider orderProvider, 
            Provider locationProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
        this.databaseProvider = databaseProvider;
        this.orderProvider = orderProvider;
        this.locationProvider = locationProvider;
    }

    @Override
    public OrderBatchRepository get() {
        // Providers are read in the order network, database, order, time. locationProvider must
        // supply a DateTimeProvider, or the cast throws ClassCastException.
        return proxyProvideOrderBatch(module, (NetworkClientBuilder) networkProvider.get(), (Database) databaseProvider.get(), (OrderProvider) orderProvider.get(), (DateTimeProvider) locationProvider.get());
    }

    /**
     * All four providers share one declared type, so swapping two compiles and fails only inside
     * get().
     */
    public static OrderBatchFactory create(OrderBatchModule module, Provider networkProvider, Provider databaseProvider, Provider orderProvider, Provider locationProvider) {
        return new OrderBatchFactory(module, networkProvider, databaseProvider, orderProvider, locationProvider);
    }

    public static OrderBatchRepository proxyProvideOrderBatch(OrderBatchModule instance, NetworkClientBuilder network, Database database, OrderProvider orderProvider, DateTimeProvider locationProvider) {
        return Preconditions.checkNotNullFromProvides(instance.createOrderBatchProvider(network, database, orderProvider, locationProvider));
    }
}
