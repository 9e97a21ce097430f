package com.zenberel.delivery.ui.notification_settings.items.menu

/** A row of the notification settings: [key] names what it does, [title] and [text] describe it. */
data class NotificationMenuItem(
    val key: String,
    val title: String,
    val text: String,
)
