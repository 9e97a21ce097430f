/*
 * Supplies an OrderFilterProvider by reading a NetworkClientBuilder from the injected provider on
 * each get() and passing it to the module's provideOrderFilterProvider. Construction only stores
 * references.
 */
package ru.mibetec.model.order_filter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class OrderFilterProviderFactory implements Factory {
    private final OrderFilterModule module;

    private final Provider networkProvider;

    public OrderFilterProviderFactory(
            OrderFilterModule module, 
            Provider networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public OrderFilterProvider get() {
        // The cast is needed because the raw Provider returns Object, and any other type throws
        // ClassCastException.
        return proxyProvideOrderFilterProvider(module, (NetworkClientBuilder) networkProvider.get());
    }

    public static OrderFilterProviderFactory create(OrderFilterModule module, Provider networkProvider) {
        return new OrderFilterProviderFactory(module, networkProvider);
    }

    /**
     * checkNotNullFromProvides turns a null module result into a NullPointerException.
     */
    public static OrderFilterProvider proxyProvideOrderFilterProvider(OrderFilterModule instance, NetworkClientBuilder network) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrderFilterProvider(network));
    }
}
