/*
 * Retrofit calls for the courier's announcements. One loads the list together with the id of the
 * last one read; the other reports a new last-read id, so the read state is kept on the server.
 */
package announcementapi

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.announcement.local.Announcement
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface AnnouncementApi : BaseApi {

    /** The announcements for the courier, with the last one the courier has read. */
    @GET("announcements")
    fun getAnnouncements(): Single<AnnouncementListResponse>

    /**
     * Completable: only success or failure comes back, with nothing to parse.
     */
    @POST("set-last-read-announcement")
    fun setLastReadAnnouncement(@Body body: LastReadAnnouncement): Completable
}

/**
 * Both fields may be null when the server leaves a key out, so a reader must handle having no list
 * and no last-read id.
 */
class AnnouncementListResponse(
    @SerializedName("announcements") val announcements: List<Announcement>?,
    @SerializedName("last_read_announcement_id") val lastReadAnnouncementId: Long?,
) : NetworkResponse()

/** The announcement the courier has read last; the ones before it count as read too. */
class LastReadAnnouncement(@SerializedName("announcement_id") val announcementId: Long)
