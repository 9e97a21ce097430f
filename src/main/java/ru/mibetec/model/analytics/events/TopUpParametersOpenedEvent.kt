/*
 * Analytics event for opening the top-up amount screen, with the source and the balance, sent to
 * Firebase and PostHog.
 */
package ru.mibetec.model.analytics.events

import java.math.BigDecimal
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * PostHog also gets the name of the amount screen opening.
 */
class TopUpParametersOpenedEvent(
    @AnalyticsParam("source") val source: TopUpEvents.Source,
    @AnalyticsParam("balance") val balance: BigDecimal
) : Event(
    "top_up_parameters_opened",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_topUpAmountScreen_opened"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
