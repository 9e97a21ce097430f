package ru.mibetec.model.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import announcement.AnnouncementProvider;

import di.DependencyProvider;

import ru.mibetec.base.model.network.NetworkClientBuilder;

/**
 * get() returns the AnnouncementProvider that provideOrderHistoryProvider builds, made anew
 * through the module on each call.
 */
public final class OrderHistoryProviderFactory implements Factory {
    private final OrderModule module;

    private final DependencyProvider networkProvider;

    public OrderHistoryProviderFactory(
            OrderModule module, 
            DependencyProvider networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public AnnouncementProvider get() {
        // networkProvider must supply a NetworkClientBuilder, or the cast throws
        // ClassCastException.
        return proxyProvideOrderHistoryProvider(module, (NetworkClientBuilder) networkProvider.get());
    }

    public static OrderHistoryProviderFactory create(OrderModule module, DependencyProvider networkProvider) {
        return new OrderHistoryProviderFactory(module, networkProvider);
    }

    public static AnnouncementProvider proxyProvideOrderHistoryProvider(OrderModule instance, NetworkClientBuilder network) {
        return Preconditions.e(instance.provideOrderHistoryProvider(network));
    }
}
