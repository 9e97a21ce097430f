/*
 * Sets the five dependencies of SelectVehicleNumberFragment by assigning its fields directly, so
 * those fields must stay visible to this package. The class is abstract and holds only static
 * methods, so it is never created itself. Each call overwrites its field with whatever value it is
 * given, null included.
 */
package com.zenberel.delivery.ui.profile.vehicle;

import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.vehicle.VehicleProvider;

/**
 * Static setters that write straight into the fragment's fields, as a members injector does. Each
 * touches only its own field, so their order does not matter; all run before the fragment is
 * created.
 */
public abstract class SelectVehicleNumberFragmentInjector {

    public static void injectCourierProvider(SelectVehicleNumberFragment fragment, CourierProvider courierProvider) {
        fragment.courierProvider = courierProvider;
    }

    public static void injectVehicleProvider(SelectVehicleNumberFragment fragment, VehicleProvider vehicleProvider) {
        fragment.vehicleProvider = vehicleProvider;
    }

    public static void injectAppConfig(SelectVehicleNumberFragment fragment, AppConfigProvider appConfig) {
        fragment.appConfig = appConfig;
    }

    public static void injectCountry(SelectVehicleNumberFragment fragment, Country country) {
        fragment.country = country;
    }

    public static void injectStrings(SelectVehicleNumberFragment fragment, StringResources strings) {
        fragment.strings = strings;
    }
}
