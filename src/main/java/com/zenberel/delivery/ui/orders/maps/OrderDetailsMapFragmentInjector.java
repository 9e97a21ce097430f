/*
 * Static setters that write six dependencies into fields of an OrderDetailsMapFragment, each a
 * plain assignment with no checks and no required order; a repeated call replaces the earlier
 * value.
 */
package com.zenberel.delivery.ui.orders.maps;

import navigation.NavigatorProvider;

import ru.mibetec.base.model.country.Language;
import ru.mibetec.base.translations.Translations;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.region.RegionProviderContract;

public abstract class OrderDetailsMapFragmentInjector {

    public static void injectTranslations(OrderDetailsMapFragment fragment, Translations translations) {
        fragment.translations = translations;
    }

    public static void injectLanguage(OrderDetailsMapFragment fragment, Language language) {
        fragment.language = language;
    }

    public static void injectNavigatorProvider(OrderDetailsMapFragment fragment, NavigatorProvider navigatorProvider) {
        fragment.navigatorProvider = navigatorProvider;
    }

    /**
     * Named injectAppConfig, yet it fills the appConfigProvider field.
     */
    public static void injectAppConfig(OrderDetailsMapFragment fragment, AppConfigProvider appConfigProvider) {
        fragment.appConfigProvider = appConfigProvider;
    }

    /**
     * Fills locationTrackingProvider; the method name drops the Provider suffix.
     */
    public static void injectLocationTracking(OrderDetailsMapFragment fragment, LocationTrackingProvider locationTrackingProvider) {
        fragment.locationTrackingProvider = locationTrackingProvider;
    }

    /**
     * Takes a RegionProviderContract but stores it in the field regionProvider, so the field and
     * parameter names differ.
     */
    public static void injectRegionProvider(OrderDetailsMapFragment fragment, RegionProviderContract regionProviderContract) {
        fragment.regionProvider = regionProviderContract;
    }
}
