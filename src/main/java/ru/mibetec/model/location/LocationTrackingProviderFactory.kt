package ru.mibetec.model.location

import android.content.Context
import testutils.CaptchaProvider
import time.DateTimeProvider
import ru.mibetec.base.utils.LocationPermissionProvider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courieractivity.CourierActivityProvider
import ru.mibetec.model.location.locators.LocatorHolder

class LocationTrackingProviderFactory {
    /**
     * Builds a fresh LocatorHolder on each call. clock, context and testUtilsProvider go only to
     * that holder, while appConfigProvider and courierActivityProvider are shared with the
     * provider.
     */
    fun createLocationTrackingProvider(
        appConfigProvider: AppConfigProvider,
        clock: DateTimeProvider,
        context: Context,
        courierActivityProvider: CourierActivityProvider,
        locationPermissionProvider: LocationPermissionProvider,
        testUtilsProvider: CaptchaProvider
    ): LocationTrackingProvider {
        return LocationTrackingProvider(
            appConfigProvider,
            courierActivityProvider,
            LocatorHolder(
                appConfigProvider,
                clock,
                context,
                courierActivityProvider,
                testUtilsProvider
            ),
            locationPermissionProvider
        )
    }
}
