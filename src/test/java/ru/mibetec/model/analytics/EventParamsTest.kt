/*
 * Checks that an analytics event exposes its parameters as a name-to-value map and has its own
 * event name for each analytics system it goes to.
 */
package ru.mibetec.model.analytics

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.analytics.events.TopUpSuccessEvent
import ru.mibetec.model.analytics.systems.AnalyticsSystemType

class EventParamsTest {
    @Test
    fun eventSendsItsAnnotatedParametersUnderEachSystemsName() {
        // The arguments fill source, balance_before and amount in that order, and the source enum
        // is sent as lowercase text.
        val event = TopUpSuccessEvent(TopUpEvents.Source.WALLET, BigDecimal("10"), BigDecimal("50"))
        assertEquals(
            mapOf("source" to "wallet", "balance_before" to BigDecimal("10"), "amount" to BigDecimal("50")),
            event.params()
        )
        assertEquals("top_up_success", event.nameFor(AnalyticsSystemType.FIREBASE))
        assertEquals("courier_topUp_successfully_completed", event.nameFor(AnalyticsSystemType.POSTHOG))
        assertEquals(listOf(AnalyticsSystemType.FIREBASE, AnalyticsSystemType.POSTHOG), event.systems)
    }
}
