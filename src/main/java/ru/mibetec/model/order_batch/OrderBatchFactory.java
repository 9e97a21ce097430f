package ru.mibetec.model.order_batch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import di.DependencyProvider;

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

    private final DependencyProvider networkProvider;

    private final DependencyProvider databaseProvider;

    private final DependencyProvider orderProvider;

    private final DependencyProvider locationProvider;

    public OrderBatchFactory(
            OrderBatchModule module, 
            DependencyProvider networkProvider, 
            DependencyProvider databaseProvider, 
            DependencyProvider orderProvider, 
            DependencyProvider locationProvider) {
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
    public static OrderBatchFactory create(OrderBatchModule module, DependencyProvider networkProvider, DependencyProvider databaseProvider, DependencyProvider orderProvider, DependencyProvider locationProvider) {
        return new OrderBatchFactory(module, networkProvider, databaseProvider, orderProvider, locationProvider);
    }

    public static OrderBatchRepository proxyProvideOrderBatch(OrderBatchModule instance, NetworkClientBuilder network, Database database, OrderProvider orderProvider, DateTimeProvider locationProvider) {
        return Preconditions.e(instance.createOrderBatchProvider(network, database, orderProvider, locationProvider));
    }
}
