/*
 * Declares the Retrofit call for all slot tags and the JSON shape it returns.
 */
package timeslotsapi

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The tags time slots may carry (ApiType.NEW_2_x); the slot list's filter picks slots by them. */
interface TagsApi : BaseApi {

    /**
     * Takes no parameters; the response lists every tag at once.
     */
    @GET("time-slot-tags")
    fun getTags(): Single<TagsResponse>
}

class TagsResponse(@SerializedName("tags") val tags: List<TagDto>? = null) : NetworkResponse()

/**
 * All fields are nullable; TimeSlotDtoMapper.toTag drops a tag whose id is null.
 */
class TagDto(
    @SerializedName("tag_id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("note") val note: String? = null,
)
