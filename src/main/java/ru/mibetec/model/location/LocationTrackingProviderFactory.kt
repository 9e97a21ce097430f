package ru.mibetec.model.location

import android.content.Context
import time.DateTimeProvider
import ru.mibetec.base.utils.LocationPermissionProvider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courieractivity.CourierActivityProvider
import ru.mibetec.model.location.locators.LocatorHolder

class LocationTrackingProviderFactory {
    /**
     * Builds a fresh LocatorHolder on each call. clock and context go only to
     * that holder, while appConfigProvider and courierActivityProvider are shared with the
     * provider.
     */
    fun createLocationTrackingProvider(
        appConfigProvider: AppConfigProvider,
        clock: DateTimeProvider,
        context: Context,
        courierActivityProvider: CourierActivityProvider,
        locationPermissionProvider: LocationPermissionProvider
    ): LocationTrackingProvider {
        return LocationTrackingProvider(
            appConfigProvider,
            courierActivityProvider,
            LocatorHolder(
                appConfigProvider,
                clock,
                context,
                courierActivityProvider
            ),
            locationPermissionProvider
        )
    }
}
