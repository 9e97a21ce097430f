package com.zenberel.delivery.model.announcement.local

/**
 * The announcements the courier has read on this device (AppDatabase.announcementDao), each with
 * whether the server has learnt of it. Kept in memory for the database's lifetime.
 */
class AnnouncementDao {
    private val readMarks = LinkedHashMap<Long, Pair<Announcement, Boolean>>()

    @Synchronized
    fun isRead(id: Long): Boolean = id in readMarks

    @Synchronized
    fun markRead(announcement: Announcement, synced: Boolean) {
        readMarks[announcement.id] = announcement to synced
    }

    @Synchronized
    fun pending(): List<Announcement> = readMarks.values.filter { !it.second }.map { it.first }
}
