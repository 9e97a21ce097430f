/*
 * Assembles a LocationTrackingProvider from injected dependencies. get() resolves the app
 * configuration, the date-time source, the Android Context, the courier activity source and the
 * location permission helper, then passes them to createLocationTrackingProvider on the held
 * module object. The constructor and create only record the module and providers, so nothing is
 * resolved until get() runs, and each get() resolves everything again. The static proxy method
 * makes the module call and the null check, and callers that already hold the instances can call
 * it directly.
 */
package ru.mibetec.model.location;

import android.content.Context;

import ru.mibetec.base.utils.LocationPermissionProvider;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courieractivity.CourierActivityProvider;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

public final class LocationTrackingProviderFactory2 implements Factory {
    /**
     * get() and the proxy call createLocationTrackingProvider on this object, and get() passes it
     * through unchanged.
     */
    private final LocationTrackingProviderFactory module;

    private final Provider appConfigProvider;

    private final Provider dateTimeProvider;

    private final Provider contextProvider;

    private final Provider courierActivityProvider;

    private final Provider locationPermissionProvider;

    private final Provider databaseProvider;

    public LocationTrackingProviderFactory2(
            LocationTrackingProviderFactory module, 
            Provider appConfigProvider, 
            Provider dateTimeProvider, 
            Provider contextProvider, 
            Provider courierActivityProvider, 
            Provider locationPermissionProvider, 
            Provider databaseProvider) {
        this.module = module;
        this.appConfigProvider = appConfigProvider;
        this.dateTimeProvider = dateTimeProvider;
        this.contextProvider = contextProvider;
        this.courierActivityProvider = courierActivityProvider;
        this.locationPermissionProvider = locationPermissionProvider;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public LocationTrackingProvider get() {
        // The casts fix the types, not the field names. dateTimeProvider must supply a
        // DateTimeProvider and locationPermissionProvider a LocationPermissionProvider (databaseProvider is not read), or get() throws
        // ClassCastException. The argument order must match createLocationTrackingProvider's
        // parameter order.
        return proxyProvideLocationTrackingProvider(module, (AppConfigProvider) appConfigProvider.get(), (DateTimeProvider) dateTimeProvider.get(), (Context) contextProvider.get(), (CourierActivityProvider) courierActivityProvider.get(), (LocationPermissionProvider) locationPermissionProvider.get());
    }

    /**
     * Static alternative to the constructor, taking the same seven arguments in the same order.
     * Every provider has the raw Provider type, so swapping two still compiles and only fails at a
     * cast in get().
     */
    public static LocationTrackingProviderFactory2 create(LocationTrackingProviderFactory module, Provider appConfigProvider, Provider dateTimeProvider, Provider contextProvider, Provider courierActivityProvider, Provider locationPermissionProvider, Provider databaseProvider) {
        return new LocationTrackingProviderFactory2(module, appConfigProvider, dateTimeProvider, contextProvider, courierActivityProvider, locationPermissionProvider, databaseProvider);
    }

    /**
     * Returns the module's result after checkNotNullFromProvides, which throws
     * NullPointerException if createLocationTrackingProvider returns null, so callers never
     * receive null.
     */
    public static LocationTrackingProvider proxyProvideLocationTrackingProvider(LocationTrackingProviderFactory instance, AppConfigProvider appConfig, DateTimeProvider dateTimeProvider, Context context, CourierActivityProvider courierActivity, LocationPermissionProvider utils) {
        return Preconditions.checkNotNullFromProvides(instance.createLocationTrackingProvider(appConfig, dateTimeProvider, context, courierActivity, utils));
    }
}
