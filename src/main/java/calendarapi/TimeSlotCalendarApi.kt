/*
 * Declares the time-slot calendar call and the call that marks the slot list as seen, with the
 * response types Gson fills. TimeSlotDayMapper turns each day's DTO into a TimeSlotDay, parsing
 * its date and mapping its booked slots through TimeSlotDtoMapper.
 */
package calendarapi

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotDay
import io.reactivex.Completable
import io.reactivex.Single
import org.joda.time.LocalDate
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import timeslotdto.TimeSlotDtoMapper
import timeslotsapi.TimeSlotDto

/** The days that have time slots, from [since] to [until] (ApiType.NEW_2_x). */
interface TimeSlotCalendarApi : BaseApi {

    @GET("time-slot-calendar")
    fun load(@Query("since") since: LocalDate, @Query("until") until: LocalDate): Single<TimeSlotCalendarResponse>
}

/** Tells the server the courier has seen the slot list, which clears its count of unseen days. */
interface MarkTimeSlotListViewedApi : BaseApi {

    @POST("mark-time-slot-list-viewed")
    fun mark(): Completable
}

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor for Gson and an
 * absent days key leaves an empty list.
 */
class TimeSlotCalendarResponse(
    @SerializedName("days") val days: List<TimeSlotDayDto> = emptyList(),
    @SerializedName("time_slot_visibility_days_count") val timeSlotVisibilityDaysCount: Int? = null,
) : NetworkResponse()

class TimeSlotDayDto(
    @SerializedName("date") val date: String? = null,
    @SerializedName("available_time_slots_count") val availableTimeSlotsCount: Int = 0,
    @SerializedName("booked_time_slots") val bookedTimeSlots: List<TimeSlotDto>? = null,
)

object TimeSlotDayMapper {

    /**
     * Throws IllegalStateException when the date is absent and fails in LocalDate.parse when it is
     * not an ISO date. No booked slots become an empty list.
     */
    @JvmStatic
    fun toTimeSlotDay(dto: TimeSlotDayDto) = TimeSlotDay(
        date = LocalDate.parse(checkNotNull(dto.date) { "date missing" }),
        availableTimeSlotsCount = dto.availableTimeSlotsCount,
        bookedTimeSlots = dto.bookedTimeSlots.orEmpty().map(TimeSlotDtoMapper::toTimeSlot),
    )
}
