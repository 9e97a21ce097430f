/*
 * Declares the Retrofit call that lists a slot's places, each parsed into a TimeSlotPlaceDto.
 */
package timeslotsapi

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The places a time slot can start or finish at (ApiType.NEW_2_x). */
interface QueryPlacesApi : BaseApi {

    /**
     * type goes into the query as given; nothing here checks its value.
     */
    @GET("time-slot-places")
    fun getPlaces(@Query("time_slot_id") timeSlotId: Long, @Query("type") type: String): Single<TimeSlotPlacesResponse>
}

class TimeSlotPlacesResponse(@SerializedName("places") val places: List<TimeSlotPlaceDto>? = null) : NetworkResponse()

/**
 * Every field is nullable, so a place missing any key still parses.
 */
class TimeSlotPlaceDto(
    @SerializedName("place_id") val id: Long? = null,
    @SerializedName("external_id") val externalId: String? = null,
    @SerializedName("color") val color: String? = null,
)
