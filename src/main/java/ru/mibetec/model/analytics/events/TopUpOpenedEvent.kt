/*
 * Analytics event for opening top-up, with the source and the current balance, sent to Firebase
 * and PostHog.
 */
package ru.mibetec.model.analytics.events

import java.math.BigDecimal
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * PostHog also gets the name of a top-up button click.
 */
class TopUpOpenedEvent(
    @AnalyticsParam("source") val source: TopUpEvents.Source,
    @AnalyticsParam("balance") val balance: BigDecimal
) : Event(
    "top_up_opened",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_topUpButton_clicked"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
