/*
 * Analytics event debt_blocker_displayed, which reports the top-up action and source as annotated
 * parameters.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam

class DebtBlockerDisplayedEvent(
    @AnalyticsParam("action") val action: TopUpEvents.Action,
    @AnalyticsParam("source") val source: TopUpEvents.Source
) : Event("debt_blocker_displayed")
