package com.zenberel.delivery.model.announcement.local

import announcementapi.AnnouncementApi
import io.reactivex.Single
import ru.mibetec.base.model.database.Database
import time.DateTimeProvider

/**
 * The announcements the server has for the courier, as last loaded by [refresh], and the read marks
 * kept on the device ([AnnouncementDao]): an announcement is unread while it is newer than the last
 * one the server knows the courier read and has no mark here.
 */
class AnnouncementListNetworkResource(
    private val api: AnnouncementApi,
    database: Database,
    clock: DateTimeProvider,
) {
    private val dao = database.getDao(AnnouncementDao::class.java)

    @Volatile
    private var announcements: List<Announcement> = emptyList()

    @Volatile
    private var lastReadId: Long = 0

    /** Loads the list from the server. */
    fun refresh(): Single<List<Announcement>> = api.getAnnouncements().map { response ->
        lastReadId = response.lastReadAnnouncementId ?: 0
        response.announcements.orEmpty().also { announcements = it }
    }

    fun invalidate() {
        announcements = emptyList()
    }

    fun getUnreadAnnouncements(): List<Announcement> = announcements.filter { it.id > lastReadId && !dao.isRead(it.id) }

    /** Read on the device, not yet confirmed by the server. */
    fun getPendingReadAnnouncements(): List<Announcement> = dao.pending()

    fun markReadLocally(announcement: Announcement) = dao.markRead(announcement, synced = false)

    fun markReadSynced(announcement: Announcement) = dao.markRead(announcement, synced = true)
}
