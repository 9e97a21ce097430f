/*
 * Owns one shared Locator, created on first use from the remote config's tracking parameters, and
 * builds further locators with any parameters through the same constructor.
 */
package ru.mibetec.model.location.locators

import android.content.Context
import org.joda.time.Duration
import org.joda.time.Seconds
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courieractivity.CourierActivityProvider
import time.DateTimeProvider

/**
 * Holds the app's shared [Locator], set up from the tracking parameters of the courier config
 * (which also give the courier-activity send interval), and makes separate locators for one-off
 * requests.
 */
class LocatorHolder(
    private val appConfigProvider: AppConfigProvider,
    private val clock: DateTimeProvider,
    private val context: Context,
    private val courierActivityProvider: CourierActivityProvider,
) {
    val locator: Locator by lazy {
        // The config is read only once, so later config changes reach the locator only through
        // setTrackingParams.
        val params = appConfigProvider.remoteConfig().trackingParameters
        // The first read of the shared locator also sets the courier-activity send interval, as a
        // side effect of that access.
        courierActivityProvider.setTrackingInterval(params.sendInterval)
        // The timeout equals the interval, so isActive allows twice the interval since the last
        // fix: a 30 s interval keeps the locator active up to 60 s after a fix.
        createLocator(
            type = params.priority,
            trackingInterval = params.interval,
            minTrackingInterval = params.fastestInterval,
            trackingDistance = params.distanceMeters,
            trackingTimeout = params.interval.toStandardSeconds(),
        )
    }

    fun createLocator(
        type: Int,
        trackingInterval: Duration,
        minTrackingInterval: Duration,
        trackingDistance: Long,
        trackingTimeout: Seconds,
    ): Locator = Locator(context, clock, type, trackingInterval, minTrackingInterval, trackingDistance, trackingTimeout)
}
