/*
 * Event sends to FIREBASE unless given other systems, and keys its name overrides by these values.
 */
package ru.mibetec.model.analytics.systems

/** The analytics back ends an event can go to. */
enum class AnalyticsSystemType {
    FIREBASE,
    POSTHOG
}
