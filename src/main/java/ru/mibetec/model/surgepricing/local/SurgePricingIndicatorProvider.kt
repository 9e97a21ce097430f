package ru.mibetec.model.surgepricing.local

import io.reactivex.Observable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.SurgeEndEvent
import ru.mibetec.model.analytics.events.SurgeStartEvent
import ru.mibetec.model.courier.CourierProvider

/**
 * Провайдер данных о текущем состоянии отображения индикатора surge pricing. Также данный класс отвечает за генерацию
 * событий [SurgeStartEvent] и [SurgeEndEvent], связанных с началом и окончанием surge pricing.
 */
class SurgePricingIndicatorProvider(private val provider: CourierProvider) {

    /**
     * Starts at 0, so the first positive percent logs a start event, and an initial 0 logs
     * nothing.
     */
    private var percent by PercentChangeTracker(0)

    /**
     * Текущий процент surge pricing.
     */
    val currentPercent get() = percent

    /**
     * Возвращает наблюдаемое значение текущего процента surge pricing.
     */
    fun observeSurgeIndicatorValue(): Observable<Int> {
        return provider.observeCourier().map {
            // A missing courier counts as 0 percent, so it ends an active surge. The value is
            // shared by all subscriptions, and each emission from any of them updates it.
            percent = it.orNull()?.surgePercent ?: 0
            percent
        }
    }

    private class PercentChangeTracker(initialValue: Int) : ObservableProperty<Int>(initialValue) {

        /**
         * Runs on every assignment, even an unchanged value. Only a crossing of zero logs an
         * event: 0→15 logs a start, 15→20 logs nothing, 20→0 logs an end.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            // Если был неположительный процент, а теперь положительный, значит произошло начало surge pricing
            if (oldValue <= 0 && newValue > 0) {
                Analytics.track(SurgeStartEvent)
            }
            // Если положительный процент стал неположительным, значит surge pricing закончился
            if (newValue <= 0 && oldValue > 0) {
                Analytics.track(SurgeEndEvent)
            }
        }
    }
}
