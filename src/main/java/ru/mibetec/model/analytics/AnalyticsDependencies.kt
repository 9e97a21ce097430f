/*
 * Declares what Analytics reads from the application: the clock for event times, and the
 * application and client info for the init log line. Analytics keeps the instance from init and
 * reads dateTimeProvider on every event, so its value is taken at use, not at init.
 */
package ru.mibetec.model.analytics

import android.app.Application
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.attribution.AttributionProvider
import ru.mibetec.model.clientinfo.ClientInfoProvider
import time.DateTimeProvider

/**
 * What [Analytics] reads from the application. The application implements it with getters that
 * read its injected fields at call time, so a re-injection is seen without a new init.
 */
interface AnalyticsDependencies {
    val dateTimeProvider: DateTimeProvider
    val deviceIdProvider: DeviceId
    val attributionProvider: AttributionProvider
    val clientInfoProvider: ClientInfoProvider
    val appConfigProvider: AppConfigProvider
    val countryProvider: CountryProvider
    val application: Application
}
