/*
 * Defines the view side of the push presenter: one show method per kind of push. Each method takes
 * the values of its push plus the shared NotificationArgs: title, text, channel and analytics
 * payload. PushModelHolder implements it by posting system notifications.
 */
package com.zenberel.delivery.notifications.push_services

import com.zenberel.delivery.model.cancellation.local.CancellationMessage
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.ui.profile.ProfilePath
import ru.mibetec.model.analytics.events.PushEvents

/**
 * What [NotificationServicePresenter] shows for a push: a notification that opens the screen the
 * push is about.
 */
interface ModelHolder {

    /** The text of a notification, its channel and the push's analytics data. */
    data class NotificationArgs(
        val title: String,
        val msg: String,
        val channel: AppNotificationChannel,
        val payload: PushEvents.PushAnalyticsData?
    )

    fun showNotification(args: NotificationArgs)

    fun showOrderNotification(orderId: String, orderName: String, args: NotificationArgs)

    /**
     * A batch is named by a numeric id, while a single order comes with a string id and a name.
     */
    fun showOrderBatchNotification(batchId: Long, args: NotificationArgs)

    fun showCancellationNotification(message: CancellationMessage, args: NotificationArgs)

    fun showProfileNotification(target: ProfilePath, args: NotificationArgs)

    fun showPersonalMessageNotification(notification: Notification, args: NotificationArgs)

    fun showRouteNotification(isContract: Boolean, args: NotificationArgs)

    /**
     * Both ids may be null, so a contract push can name a time slot, a contract, both or neither.
     */
    fun showContractNotification(timeSlotId: Long?, contractId: Long?, args: NotificationArgs)

    fun showRequisitesNotification(args: NotificationArgs)

    fun showRatingNotification(reason: String, args: NotificationArgs)

    fun showPayoutNotification(msg: String, args: NotificationArgs)

    fun showReferralPromoCodeNotification(args: NotificationArgs)

    fun showPartnerInviteNotification(args: NotificationArgs)
}
