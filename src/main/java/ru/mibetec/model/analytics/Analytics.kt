/*
 * Records analytics events, screens, user properties and the user id in memory and logs each one;
 * no SDK is called here. init stores the dependencies, which are read only for its log line and
 * for the event clock. track, trackScreen, setUserProperty and setProfile append or overwrite
 * under the object's lock. The getters return copies taken under the same lock, so callers never
 * iterate the live collections.
 */
package ru.mibetec.model.analytics

import ru.mibetec.base.logging.Log
import ru.mibetec.model.analytics.events.Event
import ru.mibetec.model.analytics.properties.UserProperty
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.systems.AnalyticsSystemType
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The app's analytics front: events, screens and user properties go to the analytics systems
 * (Firebase, PostHog). Those SDKs are not served here, so what each system is sent is recorded in
 * memory ([sentEvents], [sentScreens], [userProperties]) and logged.
 */
object Analytics {

    private const val TAG = "Analytics"

    /** One event as one system received it. */
    data class SentEvent(
        val system: AnalyticsSystemType,
        val name: String,
        val params: Map<String, Any?>,
        val timeMillis: Long
    )

    /**
     * Volatile, so dependencies set by init on one thread are seen by now() on others; before
     * init, events are timed with System.currentTimeMillis.
     */
    @Volatile
    private var dependencies: AnalyticsDependencies? = null

    private val events = ArrayList<SentEvent>()
    private val screens = ArrayList<String>()
    /**
     * Keyed by property name; LinkedHashMap keeps the order in which a name was first set, even
     * when its value is replaced.
     */
    private val properties = LinkedHashMap<String, String?>()
    private var userId: String? = null

    @JvmStatic
    fun init(dependencies: AnalyticsDependencies) {
        this.dependencies = dependencies
        Log.d(TAG, "Initialized for ${dependencies.application.packageName}, ${dependencies.clientInfoProvider.getClientInfo()}")
    }

    /** Sends [event] to each of its systems, under the name it has there. */
    @JvmStatic
    fun track(event: Event) {
        // Params and time are computed once, outside the lock, so every system gets the same map
        // and timestamp; e.g. an event for FIREBASE and POSTHOG adds two SentEvents with equal
        // time.
        val params = event.params()
        val time = now()
        synchronized(this) {
            for (system in event.systems) {
                val name = event.nameFor(system)
                events.add(SentEvent(system, name, params, time))
                Log.d(TAG) { "$system event $name $params" }
            }
        }
    }

    @JvmStatic
    fun trackScreen(screen: Screen) {
        synchronized(this) { screens.add(screen.name) }
        Log.d(TAG) { "Screen ${screen.name}" }
    }

    /** Sets a user property; a later value of the same property replaces the earlier one. */
    @JvmStatic
    fun setUserProperty(property: UserProperty) {
        synchronized(this) { properties[property.name] = property.value }
        Log.d(TAG) { "User property ${property.name} = ${property.value}" }
    }

    /**
     * Identifies the user by the courier's id (none while signed out) and sends the profile's
     * order count, null when there is no completed order.
     */
    @JvmStatic
    fun setProfile(profile: CourierWithRelations?) {
        // A null profile clears the id and sets the order count to null; a courier with
        // totalOrders 0 also gets null, and one with 3 gets "3".
        synchronized(this) { userId = profile?.entity?.id?.toString() }
        Log.d(TAG) { "User id ${profile?.entity?.id}" }
        setUserProperty(UserProperty.CourierOrdersCountProperty(profile?.totalOrders?.takeIf { it > 0 }))
    }

    @JvmStatic
    fun userId(): String? = synchronized(this) { userId }

    /**
     * Copied under the lock, so later track calls do not change the list returned.
     */
    @JvmStatic
    fun sentEvents(): List<SentEvent> = synchronized(this) { ArrayList(events) }

    @JvmStatic
    fun sentScreens(): List<String> = synchronized(this) { ArrayList(screens) }

    @JvmStatic
    fun userProperties(): Map<String, String?> = synchronized(this) { LinkedHashMap(properties) }

    private fun now(): Long = dependencies?.dateTimeProvider?.now()?.millis ?: System.currentTimeMillis()
}
