/*
 * Builds an OrderBatchRepository from four dependencies. get() resolves a NetworkClientBuilder, a
 * Database, an OrderProvider and a DateTimeProvider and passes them to the module's
 * createOrderBatchProvider. The constructor and create only keep the module and providers, so
 * every get() resolves all four again. The static proxy method makes the module call and the null
 * check, and callers with ready instances can use it directly.
 */
package ru.mibetec.model.order_batch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

import ru.mibetec.base.model.database.Database;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.order.OrderProvider;

public final class OrderBatchFactory implements Factory {
    private final OrderBatchModule module;

    private final Provider networkProvider;

    private final Provider databaseProvider;

    private final Provider orderProvider;

    private final Provider dateTimeProvider;

    public OrderBatchFactory(
            OrderBatchModule module, 
            Provider networkProvider, 
            Provider databaseProvider, 
            Provider orderProvider, 
            Provider dateTimeProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
        this.databaseProvider = databaseProvider;
        this.orderProvider = orderProvider;
        this.dateTimeProvider = dateTimeProvider;
    }

    @Override
    public OrderBatchRepository get() {
        // Providers are read in the order network, database, order, time. dateTimeProvider must
        // supply a DateTimeProvider, or the cast throws ClassCastException.
        return proxyProvideOrderBatch(module, (NetworkClientBuilder) networkProvider.get(), (Database) databaseProvider.get(), (OrderProvider) orderProvider.get(), (DateTimeProvider) dateTimeProvider.get());
    }

    /**
     * Takes the providers in constructor order. Because the Provider types are raw, a misordered
     * call compiles and only fails at a cast in get().
     */
    public static OrderBatchFactory create(OrderBatchModule module, Provider networkProvider, Provider databaseProvider, Provider orderProvider, Provider dateTimeProvider) {
        return new OrderBatchFactory(module, networkProvider, databaseProvider, orderProvider, dateTimeProvider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if createOrderBatchProvider returns
     * null, so a null repository never leaves this method.
     */
    public static OrderBatchRepository proxyProvideOrderBatch(OrderBatchModule instance, NetworkClientBuilder network, Database database, OrderProvider orderProvider, DateTimeProvider dateTimeProvider) {
        return Preconditions.checkNotNullFromProvides(instance.createOrderBatchProvider(network, database, orderProvider, dateTimeProvider));
    }
}
