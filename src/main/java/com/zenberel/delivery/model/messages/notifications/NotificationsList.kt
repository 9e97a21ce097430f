package com.zenberel.delivery.model.messages.notifications

import io.reactivex.Observable

/** The courier's list of legacy support messages, loaded from the backend. */
interface NotificationsList {
    /** Reloads the list (a new message has arrived). */
    fun update()

    /** The list as last loaded, and each list loaded after it. */
    fun observeNotifications(): Observable<List<Notification>>
}
