/*
 * Sends an analytics event named order_point_phone_call, carrying the point's id as point_id, for
 * each trackCall.
 */
package calltracking

import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.AnalyticsParam
import ru.mibetec.model.analytics.events.Event

/** Reports each call the courier starts to an order point's contact. */
class PhoneCallsTrackingProvider {
    fun trackCall(number: String, pointId: String) {
        Analytics.track(PhoneCallEvent(pointId))
    }

    private class PhoneCallEvent(@AnalyticsParam("point_id") val pointId: String) : Event("order_point_phone_call")
}
