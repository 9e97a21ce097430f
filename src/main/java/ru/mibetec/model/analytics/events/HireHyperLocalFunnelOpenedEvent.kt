/*
 * Analytics event for opening the hyperlocal hiring funnel, with the interface language as its
 * parameter, sent to both Firebase and PostHog.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * The base name differs in wording from the PostHog name given in the map.
 */
class HireHyperLocalFunnelOpenedEvent(
    @AnalyticsParam("language") val language: String
) : Event(
    "hire_hyper_local_from_funnel_opened",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_hyperlocalFunnel_opened"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
