package com.zenberel.delivery.model.announcement

import com.zenberel.delivery.model.announcement.local.Announcement
import io.reactivex.Completable
import io.reactivex.Single

/** The announcements the courier has not read yet, and the marks of those read. */
interface AnnouncementSource {
    /** Forgets the list loaded, so that the next load asks the server. */
    fun invalidate()

    fun loadUnreadAnnouncements(): Single<List<Announcement>>

    fun markAsRead(announcement: Announcement): Completable
}
