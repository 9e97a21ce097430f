/*
 * Builds the day's list from two streams, the list state for the date and the saved filter, and
 * redraws whenever either changes. The latest list state is kept in state, so taps and the filter
 * summary read the same data the list shows. Booked contracts come first as fixed rows, and the
 * filter applies only to the free slots. The hole overlay shows until onHoleOverlayHidden records
 * the hint as seen.
 */
package com.zenberel.delivery.ui.timeslots.list

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.timeslots.TimeslotsProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListState
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import contracts.ContractId
import filters.TimeslotsFilter
import filters.TimeslotsFilterState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import org.joda.time.LocalDate
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.formatter.datetime.IntervalFormat
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.items.message.MessageItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.shared.timeslots.TimeSlotId
import timeslotdto.TimeSlot

/**
 * The slots of [date] (TimeSlotListProvider), loaded anew each time the list shows: the courier's
 * bookings first, then the slots its filter keeps. A slot opens its details; the filter's parts
 * open the filter screen.
 */
class TimeslotsListPresenter(
    private val date: LocalDate,
    private val listProvider: TimeSlotListProvider,
    private val provider: TimeslotsProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val strings: StringResources,
    private val screenFactory: TimeslotsListNavigator,
    private val router: Router,
) : BaseMoxyPresenter<TimeslotsListView>() {

    /**
     * Seeded from the provider's cached state, so taps are handled before the first emission
     * arrives.
     */
    private var state: TimeSlotListState = listProvider.getState(date)

    override fun onFirstViewAttach() {
        // The title reads as the week day, a comma and the medium date.
        viewState.showTitle(dateTimeFormatter.format(DateTimeFormat.WEEK_DAY, date) + ", " +
            dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, date))
        if (!provider.isFilterHintShown()) viewState.showHoleOverlay()
    }

    override fun onAttachView(view: TimeslotsListView) {
        // combineLatest waits until both streams have emitted once, then redraws on each later
        // change of either.
        Observable.combineLatest(listProvider.observeState(date), provider.observeFilter(),
            BiFunction { list: TimeSlotListState, filter: TimeslotsFilterState -> list to filter })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (list, filter) -> show(list, filter) }
            .disposeOnDetach()
        // The refresh runs after subscribing, so both its loading and its loaded states reach
        // show().
        listProvider.refresh(date)
    }

    private fun show(list: TimeSlotListState, filter: TimeslotsFilterState) {
        // Set before filterOf runs, since filterOf reads its tags from state.
        state = list
        viewState.showProgress(list.isFetchingList)
        // Booked rows use the slot id as the row id, so onTimeslotClicked can find the contract
        // again; their subtitle is always the booked note.
        val booked = list.list.contracts.map { contract ->
            TimeslotItem(contract.timeSlotId.value, interval(contract.startedDatetime, contract.finishedDatetime),
                strings.getString(R.string.timeslots_booked))
        }
        val kept = list.list.slots.filter(filter::matches)
        val items: List<AdapterItem> = booked + kept.map(::toItem)
        // Counts only free slots, for example 3 kept of 10; booked rows are not counted.
        val hint = strings.getString(R.string.timeslots_list_hint, kept.size, list.list.slots.size)
        // While fetching, an empty list stays blank under the progress indicator; once fetching is
        // done, an empty list shows the empty message.
        viewState.showList(filterOf(filter), hint, items.ifEmpty {
            if (list.isFetchingList) emptyList() else listOf(MessageItem(strings.getString(R.string.timeslots_list_empty)))
        })
    }

    private fun interval(from: org.joda.time.DateTime, to: org.joda.time.DateTime) =
        dateTimeFormatter.formatInterval(IntervalFormat.SHORT, from, to)

    private fun toItem(slot: TimeSlot): TimeslotItem {
        val places = if (slot.freePlacesCount > 0) strings.getString(R.string.timeslots_free_places, slot.freePlacesCount)
        else strings.getString(R.string.timeslots_full)
        // Missing parts are dropped. For example, 3 free places, tags A and B and no address give
        // the free-places text, then "A, B", joined by " · ".
        val subtitle = listOfNotNull(places, slot.tags.joinToString { it.title }.ifEmpty { null }, slot.startAddress).joinToString(" · ")
        return TimeslotItem(slot.id, interval(slot.startDatetime, slot.finishDatetime), subtitle)
    }

    /** The filter as the list shows it: each part of it, or one "all slots" part when it keeps every slot. */
    private fun filterOf(filter: TimeslotsFilterState): TimeslotsFilter {
        // Only tags found on the day's slots are named, so a saved tag id that none of them
        // carries adds nothing.
        val tags = state.list.slots.flatMap { it.tags }.distinct().filter { it.id in filter.tagIds }.map { it.title }
        val hours = if (filter.from != null || filter.until != null) listOf(
            listOfNotNull(filter.from, filter.until).joinToString("–") { dateTimeFormatter.format(DateTimeFormat.TIME, it) }
        ) else emptyList()
        val area = if (filter.area != null) listOf(strings.getString(R.string.timeslots_filter_area)) else emptyList()
        // A filter from 09:00 with no tags and an area gives two options, "09:00" and the area
        // text; an empty filter gives only the all-slots text.
        val options = (tags + hours + area).ifEmpty { listOf(strings.getString(R.string.timeslots_filter_all)) }
        return TimeslotsFilter(strings.getString(R.string.timeslots_filter_title), options.map { TimeslotsFilter.FilterOption(it) })
    }

    fun onTimeslotClicked(id: Long) {
        // A booked contract wins and opens by contract. Otherwise the slot opens with its contract
        // id, if it has one. An id that matches neither still opens as a slot with no contract.
        val contract = state.list.contracts.find { it.timeSlotId.value == id }
        val slot = state.list.slots.find { it.id == id }
        val arg = when {
            contract != null -> TimeslotDetailsArg.forContract(contract.contractId)
            else -> TimeslotDetailsArg.forTimeslot(TimeSlotId(id), slot?.contractId?.let(::ContractId))
        }
        router.navigateTo(screenFactory.timeslotDetailsScreen(arg))
    }

    fun onFilterOptionClicked(option: TimeslotsFilter.FilterOption) {
        // Every option opens the same filter screen for this date.
        router.navigateTo(screenFactory.timeslotsFilterScreen(date))
    }

    fun onHoleOverlayHidden() {
        provider.setFilterHintShown()
    }

    fun onRetryClicked() {
        listProvider.refresh(date)
    }

    /**
     * Same as onRetryClicked.
     */
    fun retryFetch() = onRetryClicked()
}
