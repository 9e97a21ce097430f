/*
 * Builds a QuarantineRepository for Dagger-style injection. It keeps the module and five
 * dependency providers, and each get() pulls one value from every provider, casts it to its
 * concrete type and passes them to the static provideRepository. That helper delegates to the
 * module's provider method and throws a NullPointerException if the module returns null. Nothing
 * is cached here, so each get() calls the module again.
 */
package com.zenberel.delivery.quarantine.data;

import android.content.Context;

import analytics.AnalyticsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.courier.CourierProvider;

import storage.StorageProvider;

public final class QuarantineRepositoryFactory implements Factory {
    private final QuarantineModule module;

    /**
     * The providers are raw types, so get() must cast each value, and a provider that yields the
     * wrong type fails there with a ClassCastException.
     */
    private final Provider apiProvider;

    private final Provider contextProvider;

    private final Provider courierProvider;

    private final Provider analyticsProvider;

    private final Provider storageProvider;

    public QuarantineRepositoryFactory(
            QuarantineModule module,
            Provider apiProvider,
            Provider contextProvider,
            Provider courierProvider,
            Provider analyticsProvider,
            Provider storageProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.contextProvider = contextProvider;
        this.courierProvider = courierProvider;
        this.analyticsProvider = analyticsProvider;
        this.storageProvider = storageProvider;
    }

    /**
     * Equivalent to the constructor; it only forwards the same six arguments.
     */
    public static QuarantineRepositoryFactory create(
            QuarantineModule module,
            Provider apiProvider,
            Provider contextProvider,
            Provider courierProvider,
            Provider analyticsProvider,
            Provider storageProvider) {
        return new QuarantineRepositoryFactory(module, apiProvider, contextProvider, courierProvider, analyticsProvider, storageProvider);
    }

    /**
     * Static, so a caller that already holds resolved dependencies can build the repository
     * without going through the providers.
     */
    public static QuarantineRepository provideRepository(QuarantineModule instance, NetworkClientBuilder api, Context context, CourierProvider courierProvider, AnalyticsProvider analyticsProvider, StorageProvider storageProvider) {
        return Preconditions.checkNotNullFromProvides(instance.provideRepository(api, context, courierProvider, analyticsProvider, storageProvider));
    }

    @Override
    public QuarantineRepository get() {
        // Argument order must match the module method's parameters: api, context, courier,
        // analytics, storage.
        return provideRepository(
                module,
                (NetworkClientBuilder) apiProvider.get(),
                (Context) contextProvider.get(),
                (CourierProvider) courierProvider.get(),
                (AnalyticsProvider) analyticsProvider.get(),
                (StorageProvider) storageProvider.get());
    }
}
