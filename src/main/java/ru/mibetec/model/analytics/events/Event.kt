/*
 * Defines the base of all analytics events: a name, per-system name overrides, target systems, and
 * reflection that collects AnalyticsParam fields into a parameter map. Analytics.track calls
 * params once per event and nameFor once per system.
 */
package ru.mibetec.model.analytics.events

import org.joda.time.LocalDate
import org.joda.time.ReadableInstant
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * An analytics event: its name, the name it has in a particular system where that differs
 * ([overrides]), and the systems it goes to (Firebase only unless given).
 *
 * Its parameters are the properties marked with [AnalyticsParam], read from the fields of the
 * event's class and its superclasses.
 */
open class Event(
    val name: String,
    val overrides: Map<AnalyticsSystemType, String> = emptyMap(),
    val systems: List<AnalyticsSystemType> = listOf(AnalyticsSystemType.FIREBASE)
) {

    /** The event's name in [system]. */
    fun nameFor(system: AnalyticsSystemType): String = overrides[system] ?: name

    /**
     * The parameters by key, in declaration order. Enums go out by their lower-case name, dates
     * in ISO form, everything else as it is.
     */
    open fun params(): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        // Walks from the concrete class up to, but not into, Event, so Event's own name, overrides
        // and systems are never sent; if a subclass and a superclass use the same key, the
        // superclass value wins because it is written later.
        var type: Class<*>? = javaClass
        while (type != null && type != Event::class.java) {
            for (field in type.declaredFields) {
                val param = field.getAnnotation(AnalyticsParam::class.java) ?: continue
                // Kotlin backing fields are private, so access must be opened before get.
                field.isAccessible = true
                result[param.value] = paramValue(field.get(this))
            }
            type = type.superclass
        }
        return result
    }

    /**
     * Each element of a collection is converted first and then joined with commas, so a list of
     * enums becomes e.g. "a,b"; a null element becomes "null".
     */
    private fun paramValue(value: Any?): Any? = when (value) {
        null -> null
        is Enum<*> -> value.name.lowercase()
        is LocalDate -> value.toString()
        is ReadableInstant -> value.toString()
        is Collection<*> -> value.joinToString(",") { paramValue(it).toString() }
        else -> value
    }

    override fun toString(): String = "Event($name, ${params()})"
}
