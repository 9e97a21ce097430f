/*
 * Declares every notification channel the app posts to, with its id, title resource, importance,
 * and sound and vibration flags, and keeps the system's channel list in step with them.
 * createDefaultChannels registers all the channels, and deleteOldChannels removes any system
 * channel whose id is not listed. orderChannel returns SIGNIFICANT for a blocked courier and
 * ORDER_ASSIGNED otherwise. Creating and deleting channels does nothing below Android O.
 */
package com.zenberel.delivery.notifications.display

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import com.zenberel.delivery.R
import core.AppContext
import ru.mibetec.model.appconfig.AppConfigProvider

/**
 * The notification channels the app posts to. On Android O and later each one is a system channel
 * with this id; below O only the sound and vibration flags are used, by AppNotificationDisplay.
 */
enum class AppNotificationChannel(
    val id: String,
    private val nameRes: Int,
    private val importance: Int,
    val isSoundEnabled: Boolean,
    val isVibrationEnabled: Boolean
) {
    /**
     * The order, contract and significant channels use high importance with sound and vibration;
     * the rest use default importance with sound only.
     */
    ORDER_ASSIGNED("order_assigned", R.string.notification_channel_order_assigned, NotificationManager.IMPORTANCE_HIGH, true, true),
    ORDER_CHANGES("order_changes", R.string.notification_channel_order_changes, NotificationManager.IMPORTANCE_HIGH, true, true),
    ORDER_NEED_START_EXECUTION("order_need_start_execution", R.string.notification_channel_order_need_start_execution, NotificationManager.IMPORTANCE_HIGH, true, true),
    CONTRACT_CHANGES("contract_changes", R.string.notification_channel_contract_changes, NotificationManager.IMPORTANCE_HIGH, true, true),
    SIGNIFICANT("significant", R.string.notification_channel_significant, NotificationManager.IMPORTANCE_HIGH, true, true),
    DEBT_REMINDER("debt_reminder", R.string.notification_channel_debt_reminder, NotificationManager.IMPORTANCE_DEFAULT, true, false),
    REFERRAL_PROGRAM("referral_program", R.string.notification_channel_referral_program, NotificationManager.IMPORTANCE_DEFAULT, true, false),
    PROFILE_STATUS("profile_status", R.string.notification_channel_profile_status, NotificationManager.IMPORTANCE_DEFAULT, true, false),
    RATING("rating", R.string.notification_channel_rating, NotificationManager.IMPORTANCE_DEFAULT, true, false),
    /**
     * Its id, "support", differs from the enum name; deleteOldChannels compares ids, so the system
     * channel with that id is kept.
     */
    SUPPORT_LEGACY("support", R.string.notification_channel_support_legacy, NotificationManager.IMPORTANCE_DEFAULT, true, false);

    /** No channel sets its own sound; an enabled sound is the system default. */
    val customSound: Uri? get() = null

    /** No channel sets its own pattern; an enabled vibration is the system default. */
    val customVibrationPattern: LongArray? get() = null

    /** Registers this channel with the system (again, if the user deleted it); nothing below O. */
    fun createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = AppContext.get()
        // The title is read from the app context's locale when the channel is created. For an id
        // that already exists, the system keeps the user's settings, such as importance, and
        // updates only things like the name.
        val channel = NotificationChannel(id, context.getString(nameRes), importance)
        if (!isSoundEnabled) channel.setSound(null, null)
        // Vibration is set explicitly either way, so a channel with the flag off does not vibrate.
        channel.enableVibration(isVibrationEnabled)
        notificationManager(context).createNotificationChannel(channel)
    }

    companion object {

        /**
         * Looked up on every call from the given context; createChannel and deleteOldChannels both
         * pass the application context.
         */
        private fun notificationManager(context: Context) =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        /**
         * The channel for a push about one of the courier's orders: a blocked courier takes no
         * orders, so such pushes go to the general channel. The config holds no channel setting.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun orderChannel(appConfigProvider: AppConfigProvider, isCourierBlocked: Boolean): AppNotificationChannel =
            if (isCourierBlocked) SIGNIFICANT else ORDER_ASSIGNED

        /** Creates every channel of this enum. */
        @JvmStatic
        fun createDefaultChannels() {
            values().forEach { it.createChannel() }
        }

        /** Deletes the channels an earlier version created that this one no longer posts to. */
        @JvmStatic
        fun deleteOldChannels() {
            // The system's channel list exists only from O on, so older systems return here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = notificationManager(AppContext.get())
            // Holds the ids of all entries, such as "order_assigned" and "support". Any other
            // channel id the system reports is deleted, except the system's default channel.
            val currentIds = values().map { it.id }.toSet()
            manager.notificationChannels
                .filter { it.id !in currentIds && it.id != NotificationChannel.DEFAULT_CHANNEL_ID }
                .forEach { manager.deleteNotificationChannel(it.id) }
        }
    }
}
