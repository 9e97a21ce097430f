/*
 * Supplies the result of the module's provideOrderHistoryProvider, typed as AnnouncementProvider.
 * It is built from a NetworkClientBuilder that get() reads from the injected provider on every
 * call.
 */
package ru.mibetec.model.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import announcement.AnnouncementProvider;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class OrderHistoryProviderFactory implements Factory {
    private final OrderModule module;

    private final Provider networkProvider;

    public OrderHistoryProviderFactory(
            OrderModule module, 
            Provider networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public AnnouncementProvider get() {
        // The raw Provider yields Object, so the value is cast, and any other type throws
        // ClassCastException here.
        return proxyProvideOrderHistoryProvider(module, (NetworkClientBuilder) networkProvider.get());
    }

    public static OrderHistoryProviderFactory create(OrderModule module, Provider networkProvider) {
        return new OrderHistoryProviderFactory(module, networkProvider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if the module returns null.
     */
    public static AnnouncementProvider proxyProvideOrderHistoryProvider(OrderModule instance, NetworkClientBuilder network) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrderHistoryProvider(network));
    }
}
