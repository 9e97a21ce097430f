/*
 * Builds an InStoreAssignmentProvider from a NetworkClientBuilder and a LocationTrackingProvider,
 * which get() reads from two injected providers and passes to the module's
 * provideInStoreAssignmentProvider. The constructor and create only store references, so
 * dependencies are resolved again on every get(). The static proxy method makes the module call
 * and rejects a null result.
 */
package ru.mibetec.model.in_store_assignment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.location.LocationTrackingProvider;

public final class InStoreAssignmentProviderFactory implements Factory {
    private final InStoreAssignmentModule module;

    private final Provider networkProvider;

    private final Provider locationTrackingProvider;

    public InStoreAssignmentProviderFactory(
            InStoreAssignmentModule module, 
            Provider networkProvider, 
            Provider locationTrackingProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
        this.locationTrackingProvider = locationTrackingProvider;
    }

    @Override
    public InStoreAssignmentProvider get() {
        // Raw providers return Object, so each value is cast, and a provider that yields another
        // type throws ClassCastException here.
        return proxyProvideInStoreAssignmentProvider(module, (NetworkClientBuilder) networkProvider.get(), (LocationTrackingProvider) locationTrackingProvider.get());
    }

    public static InStoreAssignmentProviderFactory create(InStoreAssignmentModule module, Provider networkProvider, Provider locationTrackingProvider) {
        return new InStoreAssignmentProviderFactory(module, networkProvider, locationTrackingProvider);
    }

    public static InStoreAssignmentProvider proxyProvideInStoreAssignmentProvider(InStoreAssignmentModule instance, NetworkClientBuilder network, LocationTrackingProvider locationTracking) {
        return Preconditions.checkNotNullFromProvides(instance.provideInStoreAssignmentProvider(network, locationTracking));
    }
}
