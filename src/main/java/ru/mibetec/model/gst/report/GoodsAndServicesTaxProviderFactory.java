/*
 * Builds a GoodsAndServicesTaxProvider for Dagger. It pulls a NetworkClientBuilder from the
 * injected provider and hands it to the module's createProvider method, with no caching in
 * between.
 */
package ru.mibetec.model.gst.report;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class GoodsAndServicesTaxProviderFactory implements Factory {
    private final GoodsAndServicesTaxModule module;

    /**
     * Supplies the NetworkClientBuilder argument. It is read afresh on every get() call.
     */
    private final Provider networkProvider;

    public GoodsAndServicesTaxProviderFactory(GoodsAndServicesTaxModule module,
                                              Provider networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    public static GoodsAndServicesTaxProviderFactory create(GoodsAndServicesTaxModule module,
                                                            Provider networkProvider) {
        return new GoodsAndServicesTaxProviderFactory(module, networkProvider);
    }

    /**
     * Static entry usable without a factory instance. If createProvider returns null,
     * checkNotNullFromProvides throws instead of passing null into the graph.
     */
    public static GoodsAndServicesTaxProvider provideGoodsAndServicesTax(GoodsAndServicesTaxModule instance,
                                                                         NetworkClientBuilder networkClientBuilder) {
        return Preconditions.checkNotNullFromProvides(instance.createProvider(networkClientBuilder));
    }

    @Override
    public GoodsAndServicesTaxProvider get() {
        // Each call asks the module for a new provider. The raw Provider result is cast, so a
        // binding of the wrong type fails here with a ClassCastException.
        return provideGoodsAndServicesTax(module, (NetworkClientBuilder) networkProvider.get());
    }
}
