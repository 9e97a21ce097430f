/*
 * Builds a HeatmapProvider for Dagger. On each get() it pulls four dependencies from its
 * providers, namely app config, network client builder, Android Context and location tracking, and
 * passes them in that order to the module's createHeatmapProvider. The static
 * provideHeatmapProvider does the same from ready-made values and null-checks the result.
 */
package ru.mibetec.model.heatmap;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.location.LocationTrackingProvider;

public final class HeatmapProviderFactory implements Factory {
    private final HeatmapModule module;

    private final Provider appConfigProvider;

    private final Provider networkProvider;

    private final Provider contextProvider;

    private final Provider locationProvider;

    public HeatmapProviderFactory(HeatmapModule module, Provider appConfigProvider, Provider networkProvider, Provider contextProvider, Provider locationProvider) {
        this.module = module;
        this.appConfigProvider = appConfigProvider;
        this.networkProvider = networkProvider;
        this.contextProvider = contextProvider;
        this.locationProvider = locationProvider;
    }

    /**
     * Same as calling the constructor. The argument order must match the field it fills, since
     * every provider is an untyped javax.inject.Provider.
     */
    public static HeatmapProviderFactory create(HeatmapModule module, Provider appConfigProvider, Provider networkProvider, Provider contextProvider, Provider locationProvider) {
        return new HeatmapProviderFactory(module, appConfigProvider, networkProvider, contextProvider, locationProvider);
    }

    public static HeatmapProvider provideHeatmapProvider(HeatmapModule instance, AppConfigProvider appConfigProvider, NetworkClientBuilder networkClientBuilder, Context context, LocationTrackingProvider locationSource) {
        // A null from createHeatmapProvider is turned into an exception here rather than returned.
        return Preconditions.checkNotNullFromProvides(instance.createHeatmapProvider(appConfigProvider, networkClientBuilder, context, locationSource));
    }

    @Override
    public HeatmapProvider get() {
        // Every dependency is fetched anew and cast from Object. The casts line up with the
        // positional parameters of provideHeatmapProvider, so swapping two providers in create
        // would only surface as a ClassCastException at this point.
        return provideHeatmapProvider(module, (AppConfigProvider) appConfigProvider.get(), (NetworkClientBuilder) networkProvider.get(), (Context) contextProvider.get(), (LocationTrackingProvider) locationProvider.get());
    }
}
