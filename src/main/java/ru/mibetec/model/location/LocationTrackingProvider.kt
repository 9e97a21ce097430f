package ru.mibetec.model.location

import android.location.Location
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.joda.time.Duration
import org.joda.time.Seconds
import ru.mibetec.base.utils.GeoUtils
import ru.mibetec.base.utils.LocationPermissionProvider
import ru.mibetec.base.utils.Optional
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.CheckInLocationFailedEvent
import ru.mibetec.model.analytics.events.CheckInLocationRequestedEvent
import ru.mibetec.model.analytics.events.CheckInLocationVerifiedEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.appconfig.client.local.CheckinLocationCheckType
import ru.mibetec.model.courieractivity.CourierActivityProvider
import ru.mibetec.model.courieractivity.local.CourierActivityEvent
import ru.mibetec.model.courieractivity.local.CourierActivityStats
import ru.mibetec.model.location.exceptions.InvalidCheckInLocationException
import ru.mibetec.model.location.exceptions.LocationUnavailableException
import ru.mibetec.model.location.exceptions.NoLocationPermissionException
import ru.mibetec.model.location.exceptions.TooFarLocationException
import ru.mibetec.model.location.locators.Locator
import ru.mibetec.model.location.locators.LocatorHolder

class LocationTrackingProvider(
    private val appConfigProvider: AppConfigProvider,
    private val courierActivityProvider: CourierActivityProvider,
    private val locatorHolder: LocatorHolder,
    private val locationPermissionProvider: LocationPermissionProvider
) {
    /**
     * Read from the provider on every access, never cached.
     */
    private val activityStats: CourierActivityStats
        get() {
            return courierActivityProvider.stats
        }

    /**
     * Resolved from the holder on every access, so calls reach whatever locator the holder
     * currently has.
     */
    private val locator: Locator
        get() {
            return locatorHolder.locator
        }

    /**
     * Последняя полученная локация.
     */
    val lastLocation: Location?
        get() {
            return locator.lastLocation
        }
    /**
     * Возвращает `true` если локация активирована и готова возвращать локацию.
     */
    val isLocatorReady: Boolean
        get() {
            return locator.isReady
        }

    val isLocatorActive: Boolean
        get() {
            return locator.isTracking
        }

    val isActive: Boolean
        get() {
            return locator.isActive
        }
    
    private fun createLocationEvent(location: Location): CourierActivityEvent {
        return CourierActivityEvent(location)
    }

    /**
     * Gives the location to check in with at the target point. With check type NONE, no fix is
     * requested and the result may be empty.
     */
    fun prepareCheckInLocation(targetLat: Double, targetLon: Double): Single<Optional<Location>> {
        val checkinLocationCheckType = appConfigProvider.remoteConfig().checkinLocationCheckType
        if (checkinLocationCheckType == CheckinLocationCheckType.NONE) {
            return Single.just(Optional(lastLocation))
        }
        val slimCheckInSettings = appConfigProvider.serverConfig()
        val maxCheckInDistance = slimCheckInSettings.maxCheckInDistanceMeters

        // A cached fix already within maxCheckInDistance of the target is reused without starting
        // a new location request.
        val lastLocation = lastLocation
        if (lastLocation != null && GeoUtils.distance(
                targetLat,
                targetLon,
                lastLocation.latitude,
                lastLocation.longitude
            ) <= maxCheckInDistance
        ) {
            return Single.just(Optional(lastLocation))
        }

        Analytics.track(CheckInLocationRequestedEvent)
        // A fix accurate to 300 m is accepted at once. One up to 2000 m is kept as a fallback
        // until the timeout.
        return acquireCurrentLocation(300L, 2000L)
            .map {
                Optional(it)
            }
            .onErrorResumeNext {
                if (checkinLocationCheckType != CheckinLocationCheckType.REQUIRED) {
                    // В случае ошибки, если проверка по GPS не обязательна,
                    // возвращаем последнюю известную локацию (она может отсутствовать)
                    return@onErrorResumeNext Single.just(Optional(this@LocationTrackingProvider.lastLocation))
                }
                return@onErrorResumeNext Single.error(it)
            }.doOnSuccess {
                // An exception thrown here turns the success into an error, so doOnError below
                // still records the failure event.
                if (checkinLocationCheckType == CheckinLocationCheckType.REQUIRED) {
                    // В случае если чекин по GPS обязателен, проверяем что координаты есть и что
                    // расстояние до точки не больше допустимого.
                    val location = requireNotNull(it.value) {
                        throw InvalidCheckInLocationException()
                    }
                    val distance =
                        GeoUtils.distance(targetLat, targetLon, location.latitude, location.longitude)
                    if (distance > maxCheckInDistance) {
                        throw TooFarLocationException(
                            location, distance
                        )
                    }
                }
                // Also reached for non-REQUIRED types when the fallback location is empty.
                Analytics.track(CheckInLocationVerifiedEvent)
            }
            .doOnError { Analytics.track(CheckInLocationFailedEvent) }
    }


    fun updateLocation(location: Location) {
        courierActivityProvider.recordEvent(createLocationEvent(location))
    }

    fun addListener(listener: LocationListener) {
        locator.addListener(listener)
    }

    fun setTrackingInterval(interval: Duration) {
        courierActivityProvider.setTrackingInterval(interval)
    }

    fun startTracking() {
        locator.startTracking()
    }

    fun stopTracking() {
        locator.stopTracking()
    }

    fun setTrackingParams(type: Int, trackingInterval: Duration, minTrackingInterval: Duration, trackingDistance: Long) {
        locator.setTrackingParams(type, trackingInterval, minTrackingInterval, trackingDistance)
    }

    /**
     * Запрашивает текущую локацию. Операция может занимать длительное время и
     * требует наличия разрешения на получение локации. В случае если нет пермишена, возвращает
     * [NoLocationPermissionException]
     *
     * @param goodAccuracy хорошая точность локации в метрах. Как только будет получена локация с точностью
     * не хуже этого порога, она тут же будет возвращена как текущая.
     * @param maxAccuracy последняя полученная локация с точностью не хуже этого порога запоминается как
     * лучшая (если не будет локации с точностью не хуже goodAccuracy).
     * @param timeout время таймаута. После его истечения, если нет локации с точностью не хуже maxAccuracy,
     * будет возвращена ошибка [LocationUnavailableException]. Если же такая локация была получена, метод
     * вернет её.
     */
    fun acquireCurrentLocation(
        goodAccuracy: Long = 300L,
        maxAccuracy: Long = 2000L,
        timeout: Duration = Duration.standardSeconds(LOCATION_TIMEOUT_SEC)
    ): Single<Location> {
        // Fails before any locator is created, so nothing is started without permission.
        if (!locationPermissionProvider.hasPermission()) {
            return Single.error(NoLocationPermissionException())
        }
        // A separate locator just for this request. The shared locator keeps its own tracking
        // parameters.
        val locator = locatorHolder.createLocator(
            type = 100,
            trackingInterval = Duration.millis(TRACK_GOOD_ACCURACY_INTERVAL_MS),
            minTrackingInterval = Duration.millis(TRACK_FASTEST_INTERVAL_MS),
            trackingDistance = maxAccuracy,
            trackingTimeout = Seconds.seconds(TRACK_ACCEPTABLE_TIMEOUT_SEC)
        )
        // Written by the listener and read after an error. Holds the latest fix within
        // maxAccuracy, not necessarily the most accurate one.
        var bestLocation: Location? = null
        val locationSingle = Single
            .create<Location> { emitter ->
                locator.addListener(object : LocationListener {
                    override fun onLocationUpdate(newLocation: Location) {
                        // Every fix is forwarded to the shared locator so that lastLocation
                        // reflects it.
                        this@LocationTrackingProvider.locator.updateLocation(newLocation)
                        // Example with 300 and 2000: a 150 m fix completes at once, an 800 m fix
                        // becomes bestLocation, and a 2500 m fix is ignored.
                        if (newLocation.accuracy <= goodAccuracy) {
                            RxUtils.success(emitter, newLocation)
                        } else if (newLocation.accuracy <= maxAccuracy) {
                            bestLocation = newLocation
                        }
                    }

                    override fun onUnavailable() {}
                })
                // The listener is attached before tracking starts so the first update is not
                // missed.
                locator.startTracking()
            }
            .timeout(timeout.millis, TimeUnit.MILLISECONDS)

        return locationSingle
            .onErrorResumeNext {
                val bestLocation = bestLocation
                if (bestLocation != null) {
                    return@onErrorResumeNext Single.just(bestLocation)
                }
                return@onErrorResumeNext Single.error(LocationUnavailableException(it))
            }
            .doFinally {
                locator.stopTracking()
            }
    }

    fun removeListener(listener: LocationListener) {
        locator.removeListener(listener)
    }

    /**
     * Запрашивает текущую локацию (без частых обновлений), надежно отправляет результат на сервер, без привязки к
     * предыдущим и последующим запросам
     */
    fun forceImmediateLocationUpdate(): Completable {
        // Uses a 10 s timeout with default accuracy thresholds. Sending starts only after a fix
        // arrives, and acquisition errors propagate.
        return acquireCurrentLocation(timeout = Duration.standardSeconds(10))
            .flatMapCompletable {
                sendLocationUpdate(it)
            }
    }

    /**
     * Попытка надежно отпарвить локацию на сервер
     */
    fun sendLocationUpdate(location: Location): Completable {
        return courierActivityProvider.sendEvent(createLocationEvent(location), false)
    }

    /**
     * identityHashCode tells instances apart, since the class does not override hashCode.
     */
    override fun toString(): String {
        return "LocationTrackingProvider@${System.identityHashCode(this)}($locator)"
    }

    companion object {
        /**
         * Passed as trackingTimeout of the temporary locator. The overall limit of a request is
         * the separate timeout parameter.
         */
        private const val TRACK_ACCEPTABLE_TIMEOUT_SEC = 5
        /**
         * Requested update interval for the temporary locator. 500 ms is the fastest interval it
         * accepts.
         */
        private const val TRACK_GOOD_ACCURACY_INTERVAL_MS = 3000L
        private const val TRACK_FASTEST_INTERVAL_MS = 500L
        /** Default limit of a request; the configs give none. */
        private const val LOCATION_TIMEOUT_SEC = 30L
    }
}
