/*
 * Analytics event for a failed top-up, with the source and amount, sent to Firebase and PostHog.
 */
package ru.mibetec.model.analytics.events

import java.math.BigDecimal
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * PostHog also gets the name courier_topUp_failed for this event.
 */
class TopUpFailureEvent(
    @AnalyticsParam("source") val source: TopUpEvents.Source,
    @AnalyticsParam("amount") val amount: BigDecimal
) : Event(
    "top_up_failure",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_topUp_failed"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
