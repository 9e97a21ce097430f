/*
 * Analytics event for opening the top-up payment page, with the source, the balance and the chosen
 * amount, sent to Firebase and PostHog.
 */
package ru.mibetec.model.analytics.events

import java.math.BigDecimal
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

/**
 * PostHog also gets the name of the web payment page opening.
 */
class TopUpPaymentPageOpenedEvent(
    @AnalyticsParam("source") val source: TopUpEvents.Source,
    @AnalyticsParam("balance") val balance: BigDecimal,
    @AnalyticsParam("amount") val amount: BigDecimal
) : Event(
    "top_up_payment_page_opened",
    mapOf(AnalyticsSystemType.POSTHOG to "courier_topUpWebPage_opened"),
    systems = listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG)
)
