package com.zenberel.delivery.ui.orders.rate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dependency.DependencyProvider;

import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.order.OrderProvider;

/**
 * Builds a RateClientViewModel through the module each time get() is called. Nothing here caches
 * the result.
 */
public final class RateClientViewModelFactory2 implements Factory {
    private final RateClientViewModelFactory module;

    private final DependencyProvider fragmentProvider;

    private final DependencyProvider networkClientProvider;

    private final DependencyProvider orderProvider;

    private final DependencyProvider stringsProvider;

    /**
     * The argument order is network client, fragment, order, strings, which differs from the field
     * order. Every parameter shares one type, so a swap still compiles and only fails when get()
     * casts.
     */
    public RateClientViewModelFactory2(RateClientViewModelFactory module,
        DependencyProvider networkClientProvider, DependencyProvider fragmentProvider,
        DependencyProvider orderProvider, DependencyProvider stringsProvider) {
        this.module = module;
        this.networkClientProvider = networkClientProvider;
        this.fragmentProvider = fragmentProvider;
        this.orderProvider = orderProvider;
        this.stringsProvider = stringsProvider;
    }

    public static RateClientViewModelFactory2 create(RateClientViewModelFactory module,
        DependencyProvider networkClientProvider, DependencyProvider fragmentProvider,
        DependencyProvider orderProvider, DependencyProvider stringsProvider) {
        return new RateClientViewModelFactory2(module, networkClientProvider, fragmentProvider, orderProvider, stringsProvider);
    }

    public static RateClientViewModel provideRateClientViewModel(RateClientViewModelFactory module,
        NetworkClientBuilder networkClientBuilder, RateClientFragment fragment,
        OrderProvider orderProvider, StringResources strings) {
        return Preconditions.e(module.createViewModel(networkClientBuilder, fragment, orderProvider, strings));
    }

    @Override
    public RateClientViewModel get() {
        // Providers are read left to right on every call. A provider that yields the wrong type
        // throws ClassCastException here.
        return provideRateClientViewModel(module, (NetworkClientBuilder) networkClientProvider.get(), (RateClientFragment) fragmentProvider.get(), (OrderProvider) orderProvider.get(), (StringResources) stringsProvider.get());
    }
}
