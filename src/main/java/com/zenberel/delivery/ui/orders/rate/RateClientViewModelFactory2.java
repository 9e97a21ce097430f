/*
 * Dagger factory that builds a RateClientViewModel: each get() pulls a network client builder, the
 * fragment, an order provider and strings from its providers and passes them to the module's
 * createViewModel. A null result from the module is turned into an exception rather than handed
 * on.
 */
package com.zenberel.delivery.ui.orders.rate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.order.OrderProvider;

public final class RateClientViewModelFactory2 implements Factory {
    private final RateClientViewModelFactory module;

    private final Provider fragmentProvider;

    private final Provider networkClientProvider;

    private final Provider orderProvider;

    private final Provider stringsProvider;

    /**
     * The constructor and create take networkClientProvider before fragmentProvider; because the
     * providers are raw, swapping them still compiles and fails only at the cast in get().
     */
    public RateClientViewModelFactory2(RateClientViewModelFactory module,
        Provider networkClientProvider, Provider fragmentProvider,
        Provider orderProvider, Provider stringsProvider) {
        this.module = module;
        this.networkClientProvider = networkClientProvider;
        this.fragmentProvider = fragmentProvider;
        this.orderProvider = orderProvider;
        this.stringsProvider = stringsProvider;
    }

    public static RateClientViewModelFactory2 create(RateClientViewModelFactory module,
        Provider networkClientProvider, Provider fragmentProvider,
        Provider orderProvider, Provider stringsProvider) {
        return new RateClientViewModelFactory2(module, networkClientProvider, fragmentProvider, orderProvider, stringsProvider);
    }

    public static RateClientViewModel provideRateClientViewModel(RateClientViewModelFactory module,
        NetworkClientBuilder networkClientBuilder, RateClientFragment fragment,
        OrderProvider orderProvider, StringResources strings) {
        return Preconditions.checkNotNullFromProvides(module.createViewModel(networkClientBuilder, fragment, orderProvider, strings));
    }

    @Override
    public RateClientViewModel get() {
        // Calls every provider on each get(), so the module's createViewModel runs again for every
        // request.
        return provideRateClientViewModel(module, (NetworkClientBuilder) networkClientProvider.get(), (RateClientFragment) fragmentProvider.get(), (OrderProvider) orderProvider.get(), (StringResources) stringsProvider.get());
    }
}
