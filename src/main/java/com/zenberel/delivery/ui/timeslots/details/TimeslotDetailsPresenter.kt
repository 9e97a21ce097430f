/*
 * Loads one time slot, turns it into detail rows, buttons and a note for TimeslotDetailsView, and
 * reacts to the buttons and dialogs that view raises. load() picks the source through loadSlot(),
 * and show() stores the result in slot. Every later handler reads that field, so taps that arrive
 * before the first load ends are ignored. Booking and repeat booking leave through the router and
 * the screen factory; cancellation calls the provider and exits once it succeeds.
 */
package com.zenberel.delivery.ui.timeslots.details

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState
import com.zenberel.delivery.ui.adapters.items.slotrules.SlotRulesItem
import com.zenberel.delivery.ui.timeslots.details.ActionButton.Action
import com.zenberel.delivery.ui.timeslots.details.ActionButton.Command
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import com.zenberel.delivery.ui.timeslots.details.viewholders.DoubleLabelItem
import com.zenberel.delivery.ui.timeslots.details.viewholders.SingleLabelItem
import com.zenberel.delivery.ui.timeslots.details.viewholders.TagsItem
import com.zenberel.delivery.ui.timeslots.details.viewholders.TitledLabelItem
import contracts.ContractId
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.items.retry.RetryItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import timeslotdto.TimeSlot

/**
 * A time slot's details, loaded anew each time the screen shows: a free slot can be booked, a
 * booked one booked again on other days or cancelled. A booked contract ([TimeslotDetailsArg.forContract])
 * is looked up among the courier's slots; when it is gone the courier is told it was cancelled.
 */
class TimeslotDetailsPresenter(
    private val arg: TimeslotDetailsArg,
    private val provider: TimeslotProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val strings: StringResources,
    private val screenFactory: TimeSlotsDetailsFactory,
    private val router: Router,
) : BaseMoxyPresenter<TimeslotDetailsView>() {

    /**
     * The last slot shown; null until the first load succeeds, and kept through a later failed
     * reload.
     */
    private var slot: TimeSlot? = null

    /**
     * Runs on every attach, not only the first, so returning to the screen reloads the slot.
     */
    override fun onAttachView(view: TimeslotDetailsView) {
        load()
    }

    private fun load() {
        viewState.showProgress(true)
        loadSlot()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.showProgress(false) }
            .subscribe(::show) { error ->
                if (error is NoSuchElementException) {
                    viewState.showContractCancelledMessage()
                } else {
                    // Any other error replaces the rows with one retry row and clears the buttons
                    // and the note; onRetryPressed runs load() again.
                    viewState.showDetails(TimeslotDetailsView.Model(listOf(RetryItem(strings.getString(R.string.generic_error))), emptyList(), null))
                }
            }
            .disposeOnDetach()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadSlot(): Single<TimeSlot> {
        // A slot id wins over a contract id when both are set, and the slot is then fetched
        // directly.
        arg.timeSlotId?.let { return provider.fetchTimeSlot(it.value) as Single<TimeSlot> }
        // With neither id this throws at once, before any Single exists, so an arg must carry at
        // least one id.
        val contractId = checkNotNull(arg.contractId) { "no slot or contract to show" }.value
        // The refresh is requested before the state is observed; the filter below then skips
        // loading states and takes the first settled one.
        provider.refresh()
        return (provider.observeState() as Flowable<TimeSlotsState>)
            .filter { !it.isLoading }
            .firstOrError()
            .map { state ->
                state.error?.let { throw it }
                // A settled state with an error fails the Single through the throw above.
                // Otherwise the slot must be booked and carry this contract id; a slot for the
                // same contract that is no longer booked counts as gone.
                state.timeSlots.find { it.contractId == contractId && it.isBooked } ?: throw NoSuchElementException("contract $contractId")
            }
    }

    private fun show(slot: TimeSlot) {
        this.slot = slot
        // Rows in order: date, time, start address if any, tags if any, free places, then the
        // default rules.
        val items = mutableListOf<AdapterItem>(
            TitledLabelItem(strings.getString(R.string.timeslots_details_date), date(slot)),
            TitledLabelItem(strings.getString(R.string.timeslots_details_time), interval(slot)),
        )
        slot.startAddress?.let { items += SingleLabelItem(it) }
        if (slot.tags.isNotEmpty()) items += TagsItem(slot.tags)
        items += DoubleLabelItem(strings.getString(R.string.timeslots_details_places), slot.freePlacesCount.toString())
        items += SlotRulesItem(strings.getString(R.string.default_slot_rules), null)
        // The first matching case wins. A booked slot gets repeat and cancel plus a booked note.
        // Otherwise more than zero free places gives one book button and no note. Otherwise, for
        // example with 0 free places, there are no buttons and a full note.
        val (buttons, message) = when {
            slot.isBooked -> listOf(
                ActionButton(strings.getString(R.string.timeslots_repeat_booking), Action.Secondary(Command.REPEAT)),
                ActionButton(strings.getString(R.string.timeslots_cancel_booking), Action.Tertiary(Command.CANCEL)),
            ) to strings.getString(R.string.timeslots_booked)
            slot.freePlacesCount > 0 -> listOf(ActionButton(strings.getString(R.string.timeslots_book), Action.Main(Command.BOOK))) to null
            else -> emptyList<ActionButton>() to strings.getString(R.string.timeslots_full)
        }
        viewState.showDetails(TimeslotDetailsView.Model(items, buttons, message))
        // The map point is sent only when the slot has one; without it the map keeps what it
        // showed before.
        slot.startPoint?.let(viewState::showPointOnMap)
    }

    private fun date(slot: TimeSlot) = dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, slot.startDatetime)

    private fun interval(slot: TimeSlot) = dateTimeFormatter.formatInterval(IntervalFormat.SHORT, slot.startDatetime, slot.finishDatetime)

    /**
     * Same test as the book branch of show(): the slot is not booked and has at least one free
     * place.
     */
    private fun isBookable(slot: TimeSlot) = !slot.isBooked && slot.freePlacesCount > 0

    /**
     * Ignored until a slot has loaded.
     */
    fun onActionButtonClicked(action: Action) {
        val slot = slot ?: return
        when (action.command) {
            // Booking first asks for confirmation; onBookingConfirmed does the navigation.
            Command.BOOK -> viewState.openBookingConfirmationDialog(
                strings.getString(R.string.timeslots_book_question),
                "${date(slot)}, ${interval(slot)}",
                strings.getString(R.string.timeslots_book),
                strings.getString(R.string.cancel),
            )
            Command.REPEAT -> router.navigateTo(screenFactory.createRepeatBookingScreen(TimeSlotBooking(slot.id)))
            // Cancelling needs the slot's contract id, which the dialog hands back to
            // onCancellationConfirmed; without one the tap does nothing.
            Command.CANCEL -> slot.contractId?.let { viewState.showCancellationConfirmationDialog("${date(slot)}, ${interval(slot)}", it) }
        }
    }

    /** The courier agreed to book: the places it starts and finishes at are picked next. */
    fun onBookingConfirmed() {
        slot?.let { router.navigateTo(screenFactory.createBookingScreen(TimeSlotBooking(it.id))) }
    }

    /**
     * The positive button of the rules dialog books the same way as the confirmation dialog.
     */
    fun onBookingRulesConfirmed() = onBookingConfirmed()

    /**
     * A bookable slot shows the rules with a book button; any other slot shows them only as a
     * message.
     */
    fun onSlotRulesPressed(rules: String) {
        val slot = slot ?: return
        if (isBookable(slot)) {
            viewState.openBookingConfirmationRules(
                strings.getString(R.string.timeslots_rules_title), rules,
                strings.getString(R.string.timeslots_book), strings.getString(R.string.cancel),
            )
        } else {
            viewState.showErrorMessage(rules)
        }
    }

    /**
     * id is the contract id the cancellation dialog got from onActionButtonClicked.
     */
    fun onCancellationConfirmed(id: Long) {
        viewState.showProgress(true)
        // The subscription is disposed on destroy, not on detach, so the request keeps running if
        // the view detaches meanwhile. On success the screen closes; on failure it stays and shows
        // the generic error.
        provider.cancelBooking(ContractId(id))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.showProgress(false) }
            .subscribe({ router.exit() }, { viewState.showGenericError() })
            .disposeOnDestroy()
    }

    fun onContractCancelledMessageClosed() {
        router.exit()
    }

    fun onRetryPressed() = load()

    /**
     * Sends the start point again through showPoint after the map's padding changes; nothing
     * happens until a slot with a point has loaded.
     */
    fun onMapPaddingUpdated() {
        slot?.startPoint?.let(viewState::showPoint)
    }

    fun onOnboardingItemClicked(onboarding: Onboarding) {
        router.navigateTo(screenFactory.createOnboardingDetailsScreen(onboarding))
    }

    fun onFullTariffDetailsPressed(details: FullTariffDetails) {
        router.navigateTo(screenFactory.createFullTariffDetailsScreen(details))
    }

    /** No slot shows a price breakdown yet, so there is nothing to fold in or out. */
    fun onPriceHeaderExpansionChanged(expanded: Boolean) = Unit
}
