/*
 * Builds an OrderVersionHistoryProvider from an OrderProvider, a Database and a DateTimeProvider.
 * get() reads each one from its injected provider and passes them to the module's
 * provideVersionHistoryProvider. The constructor and create only store references, so every get()
 * resolves the dependencies again. The static proxy method holds the module call and the null
 * check.
 */
package ru.mibetec.model.order.version_history;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

import ru.mibetec.base.model.database.Database;
import ru.mibetec.model.order.OrderProvider;

public final class VersionHistoryProviderFactory implements Factory {
    private final VersionHistoryModule module;

    private final Provider orderProvider;

    private final Provider databaseProvider;

    private final Provider dateTimeProvider;

    public VersionHistoryProviderFactory(
            VersionHistoryModule module, 
            Provider orderProvider, 
            Provider databaseProvider, 
            Provider dateTimeProvider) {
        this.module = module;
        this.orderProvider = orderProvider;
        this.databaseProvider = databaseProvider;
        this.dateTimeProvider = dateTimeProvider;
    }

    @Override
    public OrderVersionHistoryProvider get() {
        // dateTimeProvider must supply a DateTimeProvider, or the cast throws ClassCastException.
        // The argument order is order, database, time, matching provideVersionHistoryProvider.
        return proxyProvideVersionHistoryProvider(module, (OrderProvider) orderProvider.get(), (Database) databaseProvider.get(), (DateTimeProvider) dateTimeProvider.get());
    }

    /**
     * Argument order matches the constructor. All providers are raw, so a swap compiles and only
     * fails at the casts in get().
     */
    public static VersionHistoryProviderFactory create(VersionHistoryModule module, Provider orderProvider, Provider databaseProvider, Provider dateTimeProvider) {
        return new VersionHistoryProviderFactory(module, orderProvider, databaseProvider, dateTimeProvider);
    }

    /**
     * Returns the module's value after checkNotNullFromProvides, which throws NullPointerException
     * on null.
     */
    public static OrderVersionHistoryProvider proxyProvideVersionHistoryProvider(VersionHistoryModule instance, OrderProvider order, Database database, DateTimeProvider dateTime) {
        return Preconditions.checkNotNullFromProvides(instance.provideVersionHistoryProvider(order, database, dateTime));
    }
}
