/*
 * The display contract used by PushModelHolder: one call posts one notification on the given
 * channel, with an intent for the tap.
 */
package com.zenberel.delivery.notifications.display

import android.content.Context
import android.content.Intent

/** Posts a system notification that opens [backendClickIntent] when tapped. */
interface NotificationDisplay {
    fun show(context: Context, title: String, message: String, backendClickIntent: Intent, channel: AppNotificationChannel)
}
