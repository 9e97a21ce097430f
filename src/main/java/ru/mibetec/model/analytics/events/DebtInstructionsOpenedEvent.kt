/*
 * Analytics event debt_instructions_opened, with the top-up source as its only parameter.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam

class DebtInstructionsOpenedEvent(
    @AnalyticsParam("source") val source: TopUpEvents.Source
) : Event("debt_instructions_opened")
