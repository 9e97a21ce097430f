package com.zenberel.delivery.model.messages.notifications

/** The courier's list of legacy support messages, loaded from the backend. */
interface NotificationsList {
    /** Reloads the list (a new message has arrived). */
    fun update()
}
