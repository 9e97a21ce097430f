/*
 * Holds what comes of a check-in. PendingCheckIn marks a point whose check-in has not reached the
 * server yet. OfflineRequestException carries the API error code and whether the upload was queued
 * for retry.
 */
package ru.mibetec.model.checkin.local

import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.order.local.Order

/** What a check-in led to: the order as the server has it now, and the messages for the courier, if any. */
data class CheckInResult(val order: Order?, val messages: CheckInMessages?) {
    /**
     * Either template may be null when the server sends no such message.
     */
    data class CheckInMessages(val warning: ApiTemplate?, val info: ApiTemplate?)
}

/** A check-in of the order point that the server doesn't have yet: being sent, or waiting to be sent again. */
data class PendingCheckIn(val orderId: String, val addressId: String, val uploading: Boolean, val awaitingUpload: Boolean)

/** A failed check-in upload: [canBeResent] when it is queued to be sent again. */
class OfflineRequestException(cause: Throwable, val apiErrorCode: ru.mibetec.base.model.network.error.ApiErrorCode, val canBeResent: Boolean) :
    Exception(cause)
