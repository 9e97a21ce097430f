/*
 * Declares the Retrofit calls and JSON bodies for time slots. Reads return Single responses, while
 * booking, cancelling and option changes return Completable, which carries only success or an
 * error.
 */
package timeslotsapi

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The courier API's time-slot calls (ApiType.NEW_2_x): the slots, one slot, booking and cancelling, options. */
interface TimeslotsApi : BaseApi {

    /**
     * Lists slots with no filter parameters; the list itself may be null in the response.
     */
    @GET("time-slots")
    fun getTimeSlots(): Single<TimeSlotsResponse>

    /**
     * Fetches one slot by id; timeSlot is null when the body leaves it out.
     */
    @GET("time-slot")
    fun getTimeSlot(@Query("time_slot_id") timeSlotId: Long): Single<TimeSlotResponse>

    /**
     * Booking needs the contract and slot ids; the start and finish places may be null.
     */
    @POST("book-time-slot")
    fun bookTimeSlot(@Body request: BookTimeSlotRequest): Completable

    /**
     * Cancels by contract id alone, with no slot id.
     */
    @POST("cancel-time-slot-booking")
    fun cancelBooking(@Body request: CancelTimeSlotBookingRequest): Completable

    /**
     * Both type and status are free strings that nothing here checks.
     */
    @POST("change-time-slot-option")
    fun changeTimeSlotOption(@Body request: ChangeTimeSlotOptionRequest): Completable
}

class TimeSlotsResponse(@SerializedName("time_slots") val timeSlots: List<TimeSlotDto>? = null) : NetworkResponse()

class TimeSlotResponse(@SerializedName("time_slot") val timeSlot: TimeSlotDto? = null) : NetworkResponse()

/**
 * The times stay strings until TimeSlotDtoMapper parses them. When the keys are missing, isBooked
 * and freePlacesCount fall back to false and 0 through the no-argument constructor Kotlin
 * generates when every parameter has a default.
 */
class TimeSlotDto(
    @SerializedName("time_slot_id") val id: Long? = null,
    @SerializedName("start_datetime") val startDatetime: String? = null,
    @SerializedName("finish_datetime") val finishDatetime: String? = null,
    @SerializedName("time_slot_contract_id") val contractId: Long? = null,
    @SerializedName("is_booked") val isBooked: Boolean = false,
    @SerializedName("free_places_count") val freePlacesCount: Int = 0,
    @SerializedName("tags") val tags: List<TagDto>? = null,
    @SerializedName("start_address") val startAddress: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
)

class BookTimeSlotRequest(
    @SerializedName("time_slot_contract_id") val contractId: Long,
    @SerializedName("time_slot_id") val timeSlotId: Long,
    @SerializedName("start_place_id") val startPlaceId: Long?,
    @SerializedName("finish_place_id") val finishPlaceId: Long?,
)

class CancelTimeSlotBookingRequest(@SerializedName("time_slot_contract_id") val contractId: Long)

class ChangeTimeSlotOptionRequest(
    @SerializedName("courier_id") val courierId: Long,
    @SerializedName("type") val type: String,
    @SerializedName("status") val status: String,
)
