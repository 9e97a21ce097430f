/*
 * Serves unread announcements from a network-backed list resource and sends read marks to the
 * server. A mark updates local state first and is flagged synced only after the API call
 * completes. Marks still pending when the provider is built are resent one after another.
 */
package com.zenberel.delivery.model.announcement

import announcementapi.AnnouncementApi
import announcementapi.LastReadAnnouncement
import com.zenberel.delivery.model.announcement.local.Announcement
import com.zenberel.delivery.model.announcement.local.AnnouncementListNetworkResource
import io.reactivex.Completable
import io.reactivex.Single
import ru.mibetec.base.logging.Log

class AnnouncementProvider(
    private val api: AnnouncementApi,
    private val announcementListNetworkResource: AnnouncementListNetworkResource
) : AnnouncementSource {
    init {
        val pendingAnnouncements = announcementListNetworkResource.getPendingReadAnnouncements()
        if (pendingAnnouncements.isNotEmpty()) {
            // Sends the pending read marks one after another
            var completable = Completable.complete()
            for (announcement in pendingAnnouncements) {
                // concatWith starts each request only after the previous one completes. A failure
                // stops the rest, and their synced flag is never set.
                completable = completable.concatWith(
                    api
                        .setLastReadAnnouncement(LastReadAnnouncement(announcement.id))
                        .doOnComplete {
                            announcementListNetworkResource.markReadSynced(announcement)
                        }
                )
            }
            // The Disposable is dropped and errors are only logged, so construction never fails
            // because of this resend.
            completable.subscribe({}, { e ->
                Log.e(e) { "Failed to mark announcement" }
            })
        }
    }

    override fun invalidate() = announcementListNetworkResource.invalidate()

    /**
     * The value from refresh is ignored; the list is read from the resource afterwards. Any error,
     * including one from refresh, gives an empty list.
     */
    override fun loadUnreadAnnouncements(): Single<List<Announcement>> = announcementListNetworkResource.refresh().map { announcementListNetworkResource.getUnreadAnnouncements() }.onErrorReturn { emptyList() }

    override fun markAsRead(announcement: Announcement): Completable {
        // Local marking comes before the request, so the announcement counts as read even if the
        // call fails or is never subscribed.
        announcementListNetworkResource.markReadLocally(announcement)
        return api
            .setLastReadAnnouncement(LastReadAnnouncement(announcement.id))
            .doOnComplete {
                announcementListNetworkResource.markReadSynced(announcement)
            }
    }
}
