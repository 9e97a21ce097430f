/*
 * Wraps a push's raw data map and reads its fields on every access, with no caching. The fields
 * read as strings must hold a String or null; any other value fails the cast.
 */
package com.zenberel.delivery.notifications.push_services.local

import ru.mibetec.model.analytics.events.PushEvents

/**
 * One push as it came from Firebase or Huawei: the raw data map and the fields read from it.
 */
data class PushNotification(val data: Map<String, Any?>) {

    val type: NotificationType? get() = NotificationType.fromValue(data["type"] as String?)

    val orderId: String? get() = data["order_id"] as String?

    val message: String? get() = data["message"] as String?

    /** A push that carries an action for ActionPushHandler (its "action" field). */
    val isActionPush: Boolean get() = !(data["action"] as String?).isNullOrBlank()

    /** Present when the push carries an analytics id or a template code. */
    val analyticsData: PushEvents.PushAnalyticsData?
        get() {
            // Example: push_id present and template_code missing gives data with a null template
            // code; both missing gives null.
            val analyticsId = data["push_id"] as String?
            val templateCode = data["template_code"] as String?
            if (analyticsId == null && templateCode == null) return null
            return PushEvents.PushAnalyticsData(analyticsId, templateCode)
        }
}
