package com.zenberel.delivery.model.timeslots

import com.zenberel.delivery.model.timeslots.local.PlaceType
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.model.timeslots.local.TimeSlotOption
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState
import com.zenberel.delivery.model.timeslots.local.TimeslotPlace
import contracts.ContractId
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.utils.StringValue
import ru.mibetec.model.courier.CourierProvider
import timeslotdto.TimeSlot
import timeslotsapi.BookTimeSlotRequest
import timeslotsapi.CancelTimeSlotBookingRequest
import timeslotsapi.ChangeTimeSlotOptionRequest
import timeslotsapi.QueryPlacesApi
import timeslotsapi.TimeSlotDto
import timeslotsapi.TimeslotsApi

/**
 * The courier's time slots: loaded from `time-slots` on [refresh] and kept as one [TimeSlotsState];
 * booking and cancelling go to the server and reload the slots.
 */
class TimeslotsProvider(
    private val timeslotsApi: TimeslotsApi,
    private val queryPlacesApi: QueryPlacesApi,
    private val courierProvider: CourierProvider,
    private val dateTimeFormatter: DateTimeFormatter,
) : TimeslotProvider {

    private val state = BehaviorSubject.createDefault(defaultState)
    private var refreshing: Disposable? = null

    override fun formatTitle(listener: TimeSlot): StringValue =
        StringValue.Raw(dateTimeFormatter.formatInterval(IntervalFormat.SHORT, listener.startDatetime, listener.finishDatetime))

    override fun clear() {
        synchronized(this) { refreshing?.dispose(); refreshing = null }
        resetState()
    }

    override fun resetState() = setState(defaultState)

    /** Loads the slots unless a load is running; the state shows it loading, then the slots or the error. */
    override fun refresh() {
        synchronized(this) {
            if (refreshing?.isDisposed == false) return
            setState(getState().copy(isLoading = true))
            refreshing = timeslotsApi.getTimeSlots()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response -> setState(TimeSlotsState(timeSlots = mapTimeSlots(response.timeSlots.orEmpty()))) },
                    { error -> setState(getState().copy(isLoading = false, error = error)) },
                )
        }
    }

    override fun isEnabled(): Boolean = courierProvider.getCourier()?.entity?.isTimeslotsEnabled == true

    override fun observeState(): Flowable<TimeSlotsState> = state.toFlowable(BackpressureStrategy.LATEST)

    override fun getState(): TimeSlotsState = state.value ?: defaultState

    override fun getDefaultState(): TimeSlotsState = TimeSlotsState()

    override fun setState(state: TimeSlotsState) = this.state.onNext(state)

    override fun fetchPlaces(courierId: Long, placeType: PlaceType): Single<List<TimeslotPlace>> =
        queryPlacesApi.getPlaces(courierId, placeType.value).map { response ->
            response.places.orEmpty().mapNotNull { dto -> dto.id?.let { TimeslotPlace(it, dto.externalId, dto.color) } }
        }

    override fun changeTimeSlotOption(courierId: Long, type: TimeSlotOption, status: TimeSlotOption): Completable =
        timeslotsApi.changeTimeSlotOption(ChangeTimeSlotOptionRequest(courierId, type.value, status.value))

    /** The server's slots as the app's; a slot without an id or times is dropped. */
    override fun mapTimeSlots(timeSlot: List<*>): List<TimeSlot> = timeSlot.filterIsInstance<TimeSlotDto>().mapNotNull { dto ->
        val id = dto.id ?: return@mapNotNull null
        val start = dto.startDatetime?.let { DateTime.parse(it) } ?: return@mapNotNull null
        val finish = dto.finishDatetime?.let { DateTime.parse(it) } ?: return@mapNotNull null
        TimeSlot(id, start, finish, dto.contractId)
    }

    override fun fetchTimeSlot(timeSlotId: Long): Single<TimeSlot> =
        timeslotsApi.getTimeSlot(timeSlotId).map { response ->
            mapTimeSlots(listOfNotNull(response.timeSlot)).singleOrNull() ?: throw NoSuchElementException("time slot $timeSlotId")
        }

    override fun bookTimeSlot(contractId: ContractId, booking: TimeSlotBooking): Completable =
        timeslotsApi.bookTimeSlot(BookTimeSlotRequest(contractId.value, booking.timeSlotId, booking.startPlaceId, booking.finishPlaceId))
            .doOnComplete { refresh() }

    override fun cancelBooking(contractId: ContractId): Completable =
        timeslotsApi.cancelBooking(CancelTimeSlotBookingRequest(contractId.value))
            .doOnComplete { refresh() }

    private companion object {
        val defaultState = TimeSlotsState()
    }
}
