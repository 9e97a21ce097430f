/*
 * Builds an OrderProvider from three injected dependencies. get() resolves a DateTimeProvider, a
 * NetworkClientBuilder and a Database and passes them to the module's provideOrder. The
 * constructor and create keep only the module and providers, so resolution happens again on each
 * get(). The static proxy method makes the module call and rejects a null result.
 */
package ru.mibetec.model.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

import ru.mibetec.base.model.database.Database;
import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class OrderFactory implements Factory {
    private final OrderModule module;

    private final Provider dateTimeProvider;

    private final Provider networkProvider;

    private final Provider databaseProvider;

    public OrderFactory(
            OrderModule module, 
            Provider dateTimeProvider, 
            Provider networkProvider, 
            Provider databaseProvider) {
        this.module = module;
        this.dateTimeProvider = dateTimeProvider;
        this.networkProvider = networkProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public OrderProvider get() {
        // dateTimeProvider must supply a DateTimeProvider, because the cast fixes the type and
        // throws ClassCastException on a mismatch. The order is time, network, database, as
        // provideOrder takes them.
        return proxyProvideOrder(module, (DateTimeProvider) dateTimeProvider.get(), (NetworkClientBuilder) networkProvider.get(), (Database) databaseProvider.get());
    }

    /**
     * Takes the same argument order as the constructor. Every provider has the raw Provider type,
     * so swapping two compiles and only fails at a cast in get().
     */
    public static OrderFactory create(OrderModule module, Provider dateTimeProvider, Provider networkProvider, Provider databaseProvider) {
        return new OrderFactory(module, dateTimeProvider, networkProvider, databaseProvider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if provideOrder returns null.
     */
    public static OrderProvider proxyProvideOrder(OrderModule instance, DateTimeProvider dateTime, NetworkClientBuilder network, Database database) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrder(dateTime, network, database));
    }
}
