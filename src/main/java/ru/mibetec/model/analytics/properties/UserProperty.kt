/*
 * Defines the user properties that Analytics.setUserProperty stores by name; each subclass fixes
 * the name and turns its argument into a string or null. Booleans become "true" or "false", while
 * statuses and countries become lower-case names.
 */
package ru.mibetec.model.analytics.properties

import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.Language
import ru.mibetec.model.analytics.events.PermissionEvents

/**
 * A user property: a name and its value as the analytics systems take it (a string, or null to
 * clear it).
 */
sealed class UserProperty(val name: String, val value: String?) {

    /**
     * Sends the language's apiCode as it is, without lower-casing.
     */
    class LanguageProperty(language: Language) : UserProperty("language", language.apiCode)

    class CountryProperty(country: Country) : UserProperty("country", country.name.lowercase())

    /** Null when there is no courier or no completed order. */
    class CourierOrdersCountProperty(count: Int?) : UserProperty("courier_orders_count", count?.toString())

    class NotificationsEnabledProperty(enabled: Boolean) : UserProperty("notifications_enabled", enabled.toString())

    class LocationPermissionProperty(granted: Boolean) : UserProperty("location_permission", granted.toString())

    class LocationServicesProperty(enabled: Boolean) : UserProperty("location_services", enabled.toString())

    class ConnectivityProperty(connected: Boolean) : UserProperty("connectivity", connected.toString())

    /**
     * A null id is stored as a null value under install_id.
     */
    class InstallIdProperty(installId: String?) : UserProperty("install_id", installId)

    class InstallerProperty(installer: String) : UserProperty("installer", installer)

    /** Analytics systems cap a property's value at 36 characters, so the device id goes in two parts. */
    class DeviceIdPartOneProperty(part: String) : UserProperty("device_id_1", part)

    /**
     * Holds the part after the first; the caller does the splitting, and nothing here checks the
     * length.
     */
    class DeviceIdPartTwoProperty(part: String) : UserProperty("device_id_2", part)

    /**
     * Uses the same lower-case status strings as PermissionStatusEvent, e.g. "not_granted", under
     * a different name.
     */
    class PermissionStatusProperty(status: PermissionEvents.Status) :
        UserProperty("location_permission_status", status.name.lowercase())
}
