/*
 * Declares the Retrofit call for one date's slots together with the courier's contracts.
 */
package timeslotlistapi

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.contract.model.entity.ContractEntity
import io.reactivex.Single
import org.joda.time.LocalDate
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import timeslotsapi.TimeSlotDto

/** One day's time slots and the courier's bookings that day, as contracts (ApiType.NEW_2_x). */
interface TimeSlotListApi : BaseApi {

    /**
     * Retrofit writes the LocalDate with its string converter, by default its toString, which
     * gives an ISO yyyy-MM-dd date.
     */
    @GET("time-slot-list")
    fun load(@Query("date") date: LocalDate): Single<TimeSlotListResponse>
}

/**
 * Either list is null when the body leaves it out.
 */
class TimeSlotListResponse(
    @SerializedName("time_slots") val timeSlots: List<TimeSlotDto>? = null,
    @SerializedName("contracts") val contracts: List<ContractEntity>? = null,
) : NetworkResponse()
