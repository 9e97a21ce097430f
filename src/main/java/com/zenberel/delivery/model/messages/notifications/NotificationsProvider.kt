/*
 * Holds the latest loaded list in a BehaviorSubject, so an observer gets the last list at once and
 * every later one. Before the first successful update, an observer gets nothing.
 */
package com.zenberel.delivery.model.messages.notifications

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import ru.mibetec.base.logging.Log

/** The courier's messages from the server: [update] loads them, [observeNotifications] hands each list on. */
class NotificationsProvider(private val api: NotificationsApi) : NotificationsList {

    private val notifications = BehaviorSubject.create<List<Notification>>()

    override fun update() {
        api.getNotifications()
            .subscribeOn(Schedulers.io())
            .map { response -> response.notifications.orEmpty().map { Notification(it.id, it.message, DateTime.parse(it.createdAt)) } }
            .subscribe(notifications::onNext) { Log.warn("Failed to load the notifications", it) }
    }

    override fun observeNotifications(): Observable<List<Notification>> = notifications
}
