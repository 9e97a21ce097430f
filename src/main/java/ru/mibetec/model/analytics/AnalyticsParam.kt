package ru.mibetec.model.analytics

/**
 * Marks an event's property as a parameter sent with it, under the given key. The annotation sits
 * on the backing field, where [ru.mibetec.model.analytics.events.Event.params] reads it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AnalyticsParam(val value: String)
