/*
 * Analytics event for submitting a preferred area in the hyperlocal funnel, with the language and
 * the area text as parameters.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * Goes to Firebase and PostHog, and PostHog also gets the name of its submit-area button tap.
 */
class HyperLocalPreferredAreaSubmittedEvent(
    @AnalyticsParam("language") val language: String,
    @AnalyticsParam("area") val area: String
) : Event(
    "hyperlocal_preferred_area_submitted",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_hyperlocalFunnel_submitAreaButton_tapped"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
