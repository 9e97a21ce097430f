/*
 * Analytics event for a successful top-up, with the source, the balance and the amount, sent to
 * Firebase and PostHog.
 */
package ru.mibetec.model.analytics.events

import java.math.BigDecimal
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * The balance property is reported under the key balance_before, not balance.
 */
class TopUpSuccessEvent(
    @AnalyticsParam("source") val source: TopUpEvents.Source,
    @AnalyticsParam("balance_before") val balance: BigDecimal,
    @AnalyticsParam("amount") val amount: BigDecimal
) : Event(
    "top_up_success",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_topUp_successfully_completed"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
