/*
 * Loads the booked slot, refreshes the slot list and, once the list has finished loading, keeps
 * the free slots of other days at the same hours, keyed by date. The view shows those dates, and
 * taps toggle them in a sorted selection. Continue asks for confirmation, and confirming books
 * each chosen slot one after another, stopping at the first failure. base, similar and selected
 * are shared state: the toggle and booking methods act only on dates the load put into similar, so
 * before the load finishes they change nothing.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState
import contracts.ContractId
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import timeslotdto.TimeSlot

/**
 * Booking the slot of [booking] again on other days: the days offered are those with a free slot
 * the courier has not booked at the same hours; the courier picks some and each day's slot is
 * booked in turn.
 */
class TimeslotRepeatBookingPresenter(
    private val booking: TimeSlotBooking,
    private val provider: TimeslotProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val strings: StringResources,
    private val screenFactory: RepeatBookingScreenFactory,
    private val router: Router,
) : BaseMoxyPresenter<TimeslotRepeatBookingView>() {

    /**
     * The slot being repeated; it stays null until the load succeeds, and onSuccessAcknowledged
     * relies on that.
     */
    private var base: TimeSlot? = null
    /**
     * Candidate slots keyed by their day; associateBy keeps the last slot when two share a date.
     */
    private var similar: Map<LocalDate, TimeSlot> = emptyMap()
    /**
     * Chosen days; always sorted, and always a subset of similar's keys.
     */
    private var selected: List<LocalDate> = emptyList()

    /**
     * The provider's streams are cast to concrete Rx types, which needs unchecked casts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFirstViewAttach() {
        viewState.showLoading()
        // Continue stays off until onDayToggled leaves at least one day chosen.
        viewState.disableContinue()
        (provider.fetchTimeSlot(booking.timeSlotId) as Single<TimeSlot>)
            .flatMap { slot ->
                provider.refresh()
                (provider.observeState() as Flowable<TimeSlotsState>).filter { !it.isLoading }.firstOrError().map { slot to it.timeSlots }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (slot, slots) ->
                base = slot
                val baseDate = slot.startDatetime.toLocalDate()
                // For example, take a 10:00–12:00 slot on a Monday: a Wednesday 10:00–12:00 slot
                // with free places qualifies, but a Wednesday 10:00–13:00 slot or any other Monday
                // slot does not.
                similar = slots.filter { it.id != slot.id && !it.isBooked && it.freePlacesCount > 0 && sameHours(it, slot) && it.startDatetime.toLocalDate() != baseDate }
                    .associateBy { it.startDatetime.toLocalDate() }
                viewState.showTitle(strings.getString(R.string.timeslots_repeat_booking_title, interval(slot)))
                viewState.setBaseDate(baseDate)
                // Sorted so the view receives the days in calendar order.
                viewState.setAvailableDates(similar.keys.sorted())
                viewState.hideLoading()
            }, {
                // Any failure, whether fetching the slot or waiting for the list, ends here with
                // the same not-found message.
                viewState.hideLoading()
                viewState.showError(strings.getString(R.string.timeslots_slot_not_found))
            })
            .disposeOnDestroy()
    }

    /**
     * Compares only the times of day, so dates are ignored; both the start and the finish must
     * match.
     */
    private fun sameHours(a: TimeSlot, b: TimeSlot) =
        a.startDatetime.toLocalTime() == b.startDatetime.toLocalTime() && a.finishDatetime.toLocalTime() == b.finishDatetime.toLocalTime()

    private fun interval(slot: TimeSlot) = dateTimeFormatter.formatInterval(IntervalFormat.SHORT, slot.startDatetime, slot.finishDatetime)

    fun onDayToggled(day: LocalDate) {
        // Days the load did not offer are ignored, so a stray tap cannot select a day that can't
        // be booked.
        if (day !in similar) return
        // Removing a day keeps the order, and adding one re-sorts; for example, [5th, 9th] plus
        // the 7th becomes [5th, 7th, 9th].
        selected = if (day in selected) selected - day else (selected + day).sorted()
        viewState.setSelectedDates(selected)
        // Continue is enabled exactly when at least one day is chosen.
        if (selected.isEmpty()) viewState.disableContinue() else viewState.enableContinue()
    }

    fun onContinueClicked() {
        // Guards against a Continue tap that arrives after the selection has become empty.
        if (selected.isEmpty()) return
        viewState.showBookingConfirmationDialog(
            strings.getString(R.string.timeslots_repeat_booking_question, selected.size),
            selected.joinToString("\n") { dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, it) },
        )
    }

    fun onBookingConfirmed() {
        viewState.showLoading()
        // Each chosen day maps to its slot, and concatMapCompletable books the slots in order, one
        // at a time. An error stops the rest, and the bookings that already completed are not
        // undone here.
        Observable.fromIterable(selected.mapNotNull(similar::get))
            .concatMapCompletable { slot ->
                provider.bookTimeSlot(ContractId(slot.contractId ?: 0), TimeSlotBooking(slot.id, booking.startPlaceId, booking.finishPlaceId))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.hideLoading() }
            .subscribe({ viewState.showBookingSuccessMessage() }) { error ->
                val refused = (error as? ApiException)?.error?.code == ApiErrorCode.UNABLE_TO_PERFORM
                // Only the server's refusal code gets its own message; every other failure,
                // including errors that are not ApiExceptions, gets the generic one.
                viewState.showError(strings.getString(if (refused) R.string.timeslots_booking_refused else R.string.generic_error))
            }
            .disposeOnDestroy()
    }

    fun onSuccessAcknowledged() {
        // Without a loaded slot there is no date to return to, so the screen just closes;
        // otherwise the router goes back to that day's list.
        val base = base ?: return router.exit()
        router.backTo(screenFactory.timeslotsListScreen(base.startDatetime.toLocalDate()))
    }
}
