/*
 * Drives the booking screen for one time slot. On first attach it loads the slot and shows its
 * date and time. The courier may then pick an optional start and finish place from per-kind lists,
 * each fetched once and filtered by typed text. Confirming sends the booking, with the picked
 * place ids, through the slot's contract. Success shows a note whose next button returns to that
 * day's slot list, and a refusal code from the server gets its own message.
 */
package com.zenberel.delivery.ui.timeslots.booking

import abtesting.AbTestingProvider
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.model.timeslots.local.PlaceType
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.model.timeslots.local.TimeslotPlace
import com.zenberel.delivery.ui.timeslots.booking.places.PlaceItem
import contracts.ContractId
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import timeslotdto.TimeSlot

/**
 * Booking the slot of [booking]: the courier may pick where it starts and finishes
 * (`time-slot-places`, searched by name), then confirms; the server books the slot through its
 * contract or refuses (the slot is full, or the courier holds it already).
 */
class TimeslotBookingPresenter(
    private val booking: TimeSlotBooking,
    private val provider: TimeslotProvider,
    currencyFormatUtils: CurrencyFormatUtils,
    private val dateTimeFormatter: DateTimeFormatter,
    abTestingProvider: AbTestingProvider,
    onboardingProvider: OnboardingProvider,
    private val strings: StringResources,
    private val screenFactory: TimeSlotsBookingFactory,
    private val router: Router,
) : BaseMoxyPresenter<TimeslotBookingView>() {

    /**
     * Null until the fetch succeeds; confirming, the success note and onNextClick all check it
     * before going on.
     */
    private var slot: TimeSlot? = null
    private var startPlace: TimeslotPlace? = null
    private var finishPlace: TimeslotPlace? = null
    /**
     * Holds the places fetched for each kind, kept for the presenter's life, so switching between
     * start and finish refetches a kind only if its earlier fetch failed.
     */
    private val places = mutableMapOf<PlaceType, List<TimeslotPlace>>()
    /**
     * Holds the text that filters the shown suggestions. It is emptied whenever the search kind
     * changes, and an empty string lists every place.
     */
    private var query = ""

    @Suppress("UNCHECKED_CAST")
    override fun onFirstViewAttach() {
        viewState.setToolbarTitle(strings.getString(R.string.timeslots_booking_title))
        // Any failure of the slot fetch, not only a missing slot, ends in the not-found message.
        viewState.showLoadingIndicator()
        (provider.fetchTimeSlot(booking.timeSlotId) as Single<TimeSlot>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ slot ->
                this.slot = slot
                viewState.showTitle(strings.getString(R.string.timeslots_booking_places))
                viewState.showDate(dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, slot.startDatetime))
                viewState.showTime(dateTimeFormatter.formatInterval(IntervalFormat.SHORT, slot.startDatetime, slot.finishDatetime))
                viewState.showContent()
            }, { displayErrorAbsentTimeSlot() })
            .disposeOnDestroy()
    }

    fun displayErrorAbsentTimeSlot() {
        viewState.showError(strings.getString(R.string.timeslots_slot_not_found))
    }

    /** The courier started typing where the slot starts or finishes: the places of that kind are offered. */
    @Suppress("UNCHECKED_CAST")
    fun setCurrentSearchType(type: PlaceType) {
        query = ""
        viewState.showPlaceSelection(type)
        // Cached places are shown at once and the fetch is skipped; the return passes on
        // showSuggestions' Unit.
        places[type]?.let { return showSuggestions(type) }
        viewState.showSuggestionsLoading()
        (provider.fetchPlaces(booking.timeSlotId, type) as Single<List<TimeslotPlace>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                places[type] = found
                viewState.showContent()
                showSuggestions(type)
            }, {
                // A failed fetch leaves nothing in places, so choosing this kind again retries it.
                viewState.showContent()
                viewState.showError(strings.getString(R.string.generic_error))
            })
            .disposeOnDestroy()
    }

    fun onQueryChanged(query: String, type: PlaceType) {
        this.query = query
        showSuggestions(type)
    }

    private fun showSuggestions(type: PlaceType) {
        // Matches the query anywhere in externalId, ignoring case; a place without an externalId
        // matches only the empty query. For example, the query "sto" matches "Store 12".
        viewState.showSuggestions(places[type].orEmpty().filter { it.externalId.orEmpty().contains(query, ignoreCase = true) }.map(::PlaceItem))
    }

    fun onSuggestionSelected(item: PlaceItem, type: PlaceType) {
        when (type) {
            // Only the chosen side changes; the other pick stays as it was.
            PlaceType.START -> startPlace = item.place
            PlaceType.FINISH -> finishPlace = item.place
        }
        viewState.resetSearchState()
        // Both picks are redrawn, each of them null if not chosen yet.
        viewState.showStartPlace(startPlace)
        viewState.showFinishPlace(finishPlace)
    }

    fun onResetPlaceSelection() {
        viewState.resetSearchState()
        viewState.showStartPlace(startPlace)
        viewState.showFinishPlace(finishPlace)
    }

    fun onConfirmClick() {
        // Without a loaded slot there is no contract to book through, so the not-found error is
        // shown instead.
        val contractId = slot?.contractId ?: return displayErrorAbsentTimeSlot()
        // The progress shown here is hidden by doFinally, on success and on failure alike.
        viewState.showProgress()
        // Sends a copy of the booking carrying the picked place ids; a side that was not picked is
        // sent as null.
        provider.bookTimeSlot(ContractId(contractId), booking.copy(startPlaceId = startPlace?.id, finishPlaceId = finishPlace?.id))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.hideProgress() }
            .subscribe({ presentOptionalBookingPrompt() }) { error ->
                val refused = (error as? ApiException)?.error?.code == ApiErrorCode.UNABLE_TO_PERFORM
                // Only an ApiException with UNABLE_TO_PERFORM counts as refused; network and other
                // errors get the generic message.
                viewState.showError(strings.getString(if (refused) R.string.timeslots_booking_refused else R.string.generic_error))
            }
            .disposeOnDestroy()
    }

    /** Tells the courier the slot is booked; closing the note leads back to the day's slots. */
    fun presentOptionalBookingPrompt() {
        val slot = slot ?: return
        viewState.displayBookingSuccess(
            strings.getString(R.string.timeslots_booking_success),
            dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, slot.startDatetime) + ", " +
                dateTimeFormatter.formatInterval(IntervalFormat.SHORT, slot.startDatetime, slot.finishDatetime),
        )
    }

    fun onNextClick() {
        // Goes back to the slot list for the slot's start date, so a slot starting on the evening
        // of 1 May leads to the 1 May list. With no slot loaded, the screen just closes.
        val slot = slot ?: return router.exit()
        router.backTo(screenFactory.createTimeSlotsListScreen(slot.startDatetime.toLocalDate()))
    }

    fun onCloseClick() {
        router.exit()
    }
}
