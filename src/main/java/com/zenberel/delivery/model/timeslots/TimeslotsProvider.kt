/*
 * Keeps the courier's time slots as a BehaviorSubject of TimeSlotsState that refresh fills from
 * the API, with at most one load running under the object's lock. Booking and cancelling call the
 * API and, once it succeeds, reload both the slots and the contracts. The filter is held both in
 * filterPreferences, read once at construction, and in a BehaviorSubject that setFilter updates
 * after writing the preferences.
 */
package com.zenberel.delivery.model.timeslots

import android.content.SharedPreferences
import android.location.Location
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.timeslots.local.PlaceType
import com.zenberel.delivery.model.timeslots.local.Tag
import com.zenberel.delivery.model.timeslots.local.TagResource
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.model.timeslots.local.TimeSlotOption
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState
import com.zenberel.delivery.model.timeslots.local.TimeslotPlace
import chat.ChatNavigator
import contracts.ContractId
import filters.TimeslotsFilterState
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Provider
import org.joda.time.LocalTime
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.location.LocationArea
import ru.mibetec.base.utils.StringValue
import ru.mibetec.model.region.RegionProviderContract
import time.DateTimeProvider
import timeslotdto.TimeSlot
import timeslotdto.TimeSlotDtoMapper
import timeslotsapi.BookTimeSlotRequest
import timeslotsapi.CancelTimeSlotBookingRequest
import timeslotsapi.ChangeTimeSlotOptionRequest
import timeslotsapi.QueryPlacesApi
import timeslotsapi.TimeSlotDto
import timeslotsapi.TimeslotsApi

/**
 * The courier's time slots: loaded from `time-slots` on [refresh] and kept as one [TimeSlotsState];
 * booking and cancelling go to the server and reload the slots. It also keeps the courier's slot
 * filter in [filterPreferences] and gives the tags the filter picks from.
 */
class TimeslotsProvider(
    countryProvider: CountryProvider,
    regionProvider: RegionProviderContract,
    private val filterPreferences: SharedPreferences,
    private val tagResourceProvider: Provider<TagResource>,
    private val contractRepositoryProvider: ContractProvider,
    clock: DateTimeProvider,
    currencyFormatter: CurrencyFormatUtils,
    private val timeslotsApi: TimeslotsApi,
    private val queryPlacesApi: QueryPlacesApi,
    chat: ChatNavigator,
    private val dateTimeFormatter: DateTimeFormatter,
) : TimeslotProvider {

    /**
     * Starts at the empty default, so observeState subscribers get a current value at once.
     */
    private val state = BehaviorSubject.createDefault(defaultState)
    /**
     * The running load; it is read and written only under synchronized(this) in refresh and clear.
     */
    private var refreshing: Disposable? = null
    private val tagResource by lazy { tagResourceProvider.get() }
    /**
     * Seeded from the saved preferences, so a filter chosen in an earlier run is in force from the
     * start.
     */
    private val filter = BehaviorSubject.createDefault(readFilter())

    override fun formatTitle(listener: TimeSlot): StringValue =
        StringValue.Raw(dateTimeFormatter.formatInterval(IntervalFormat.SHORT, listener.startDatetime, listener.finishDatetime))

    /**
     * Disposing first keeps a load still in flight from overwriting the reset state when it
     * finishes.
     */
    override fun clear() {
        synchronized(this) { refreshing?.dispose(); refreshing = null }
        resetState()
    }

    override fun resetState() = setState(defaultState)

    /** Loads the slots unless a load is running; the state shows it loading, then the slots or the error. */
    override fun refresh() {
        // The lock makes the check and the start of a new load one step, so concurrent calls start
        // one request.
        synchronized(this) {
            // A finished load's subscription reports disposed, so only a load that is still
            // running blocks a new one; a skipped call changes nothing.
            if (refreshing?.isDisposed == false) return
            // Only isLoading changes, so the slots stay shown during the load. On success the
            // whole state is replaced and any error is cleared; on failure the slots are kept and
            // the error is recorded.
            setState(getState().copy(isLoading = true))
            refreshing = timeslotsApi.getTimeSlots()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response -> setState(TimeSlotsState(timeSlots = mapTimeSlots(response.timeSlots.orEmpty()))) },
                    { error -> setState(getState().copy(isLoading = false, error = error)) },
                )
        }
    }

    /** Whether the slots were loaded (the server gives slots only to couriers who book them). */
    override fun isEnabled(): Boolean = getState().timeSlots.isNotEmpty()

    /**
     * With LATEST, a slow subscriber skips intermediate states and gets only the newest one.
     */
    override fun observeState(): Flowable<TimeSlotsState> = state.toFlowable(BackpressureStrategy.LATEST)

    override fun getState(): TimeSlotsState = state.value ?: defaultState

    override fun getDefaultState(): TimeSlotsState = TimeSlotsState()

    override fun setState(state: TimeSlotsState) = this.state.onNext(state)

    /** The places the slot [timeSlotId] may start or finish at. */
    override fun fetchPlaces(timeSlotId: Long, placeType: PlaceType): Single<List<TimeslotPlace>> =
        queryPlacesApi.getPlaces(timeSlotId, placeType.value).map { response ->
            response.places.orEmpty().mapNotNull { dto -> dto.id?.let { TimeslotPlace(it, dto.externalId, dto.color) } }
        }

    /**
     * Sends the courier id with the option's type and status strings; the slots are not reloaded
     * afterwards.
     */
    override fun changeTimeSlotOption(courierId: Long, type: TimeSlotOption, status: TimeSlotOption): Completable =
        timeslotsApi.changeTimeSlotOption(ChangeTimeSlotOptionRequest(courierId, type.value, status.value))

    /**
     * Elements that are not a TimeSlotDto are dropped silently: a list [dto, null] yields one
     * slot.
     */
    override fun mapTimeSlots(timeSlot: List<*>): List<TimeSlot> =
        timeSlot.filterIsInstance<TimeSlotDto>().map(TimeSlotDtoMapper::toTimeSlot)

    /**
     * A response without a slot fails the Single with a NoSuchElementException that names the id.
     */
    override fun fetchTimeSlot(timeSlotId: Long): Single<TimeSlot> =
        timeslotsApi.getTimeSlot(timeSlotId).map { response ->
            mapTimeSlots(listOfNotNull(response.timeSlot)).singleOrNull() ?: throw NoSuchElementException("time slot $timeSlotId")
        }

    /**
     * Null place ids go into the request as they are; the reload runs only when the call
     * completes.
     */
    override fun bookTimeSlot(contractId: ContractId, booking: TimeSlotBooking): Completable =
        timeslotsApi.bookTimeSlot(BookTimeSlotRequest(contractId.value, booking.timeSlotId, booking.startPlaceId, booking.finishPlaceId))
            .doOnComplete(::onBookingsChanged)

    override fun cancelBooking(contractId: ContractId): Completable =
        timeslotsApi.cancelBooking(CancelTimeSlotBookingRequest(contractId.value))
            .doOnComplete(::onBookingsChanged)

    /** A booking made or cancelled: the slots, and the contract the courier works on, are loaded anew. */
    private fun onBookingsChanged() {
        // If a load is already running, this refresh is skipped and the slots come from that load.
        refresh()
        contractRepositoryProvider.refreshContracts()
    }

    /** The tags slots may carry, for the filter. */
    fun loadTags(): Single<List<Tag>> = tagResource.load().map { tags -> (tags as List<*>).filterIsInstance<Tag>() }

    fun getFilter(): TimeslotsFilterState = filter.value ?: TimeslotsFilterState()

    /** The filter now and after each change. */
    fun observeFilter(): Observable<TimeslotsFilterState> = filter.distinctUntilChanged()

    /** Keeps [state] as the courier's filter, also for later runs. */
    fun setFilter(state: TimeslotsFilterState) {
        filterPreferences.edit().apply {
            // Removing every key first means a field that is now null, such as a cleared until,
            // leaves no old value for readFilter to read back.
            listOf(KEY_TAGS, KEY_FROM, KEY_UNTIL, KEY_AREA).forEach(::remove)
            // Tag ids are stored as decimal strings, since preferences hold string sets but not
            // sets of numbers.
            putStringSet(KEY_TAGS, state.tagIds.map(Long::toString).toSet())
            // Times are stored as milliseconds of the day: 09:30 becomes 34,200,000.
            state.from?.let { putInt(KEY_FROM, it.millisOfDay) }
            state.until?.let { putInt(KEY_UNTIL, it.millisOfDay) }
            // The area is stored as one string of the form lat,lon,radius,zoom.
            state.area?.let { area ->
                putString(KEY_AREA, listOf(area.location.latitude, area.location.longitude, area.radius, area.zoom).joinToString(","))
            }
        }.apply()
        // Observers get the filter right after the edit is applied; observeFilter drops it if it
        // equals the previous value.
        filter.onNext(state)
    }

    /** Whether the courier has been shown where the filter is. */
    fun isFilterHintShown(): Boolean = filterPreferences.getBoolean(KEY_HINT_SHOWN, false)

    fun setFilterHintShown() = filterPreferences.edit().putBoolean(KEY_HINT_SHOWN, true).apply()

    private fun readFilter(): TimeslotsFilterState {
        val prefs = filterPreferences
        // The area is kept only if all four parts parse as numbers: "55.75,37.62,500,14" gives a
        // radius of 500 at zoom 14, while three parts or any non-number give no area.
        val area = prefs.getString(KEY_AREA, null)?.split(",")?.mapNotNull(String::toDoubleOrNull)?.takeIf { it.size == 4 }?.let { (lat, lon, radius, zoom) ->
            LocationArea(Location("").apply { latitude = lat; longitude = lon }, radius, zoom.toFloat())
        }
        // -1 marks a time that was never stored, so only values of 0 or more become a LocalTime;
        // tag ids that don't parse are skipped.
        return TimeslotsFilterState(
            tagIds = prefs.getStringSet(KEY_TAGS, null).orEmpty().mapNotNull(String::toLongOrNull).toSet(),
            from = prefs.getInt(KEY_FROM, -1).takeIf { it >= 0 }?.let { LocalTime.fromMillisOfDay(it.toLong()) },
            until = prefs.getInt(KEY_UNTIL, -1).takeIf { it >= 0 }?.let { LocalTime.fromMillisOfDay(it.toLong()) },
            area = area,
        )
    }

    /**
     * These keys name the values in filterPreferences; renaming one loses the filters saved
     * earlier.
     */
    private companion object {
        val defaultState = TimeSlotsState()
        const val KEY_TAGS = "tags"
        const val KEY_FROM = "from"
        const val KEY_UNTIL = "until"
        const val KEY_AREA = "area"
        const val KEY_HINT_SHOWN = "filter_hint_shown"
    }
}
