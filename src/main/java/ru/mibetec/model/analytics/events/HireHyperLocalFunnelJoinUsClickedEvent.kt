/*
 * Analytics event for the join-us tap in the hyperlocal hiring funnel, with the interface language
 * as its one parameter.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * Sent to Firebase and PostHog, and paired with a separate event name for PostHog only.
 */
class HireHyperLocalFunnelJoinUsClickedEvent(
    @AnalyticsParam("language") val language: String
) : Event(
    "hire_hyperlocal_funnel_joinus_clicked",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_hyperlocalFunnel_joinusButton_tapped"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
