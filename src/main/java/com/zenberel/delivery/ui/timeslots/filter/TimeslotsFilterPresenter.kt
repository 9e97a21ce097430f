/*
 * Keeps an edited copy of the saved slot filter while the filter screen is open. Tag checks, the
 * hour range and the map area each replace the draft with a copy. Only onApplyClicked writes the
 * draft back through the provider and closes the screen, so leaving any other way drops the edits.
 * Tags come from the provider, and map points come from the day's list state the list provider
 * already holds.
 */
package com.zenberel.delivery.ui.timeslots.filter

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.timeslots.TimeslotsProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider
import com.zenberel.delivery.model.timeslots.local.Tag
import filters.TimeslotFilter
import filters.TimeslotsFilterState
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.location.LocationArea
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.geokeypoint.local.GeoKeyPoint

/**
 * The courier's filter over the slots of [day]: the tags to keep, the hours a slot may start at
 * and the map area it starts in. Nothing changes until Apply keeps the filter (TimeslotsProvider).
 */
class TimeslotsFilterPresenter(
    private val day: LocalDate,
    private val provider: TimeslotsProvider,
    private val listProvider: TimeSlotListProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val strings: StringResources,
    private val screenFactory: TimeslotsFilterScreenFactory,
    private val router: Router,
) : BaseMoxyPresenter<TimeslotsFilterView>() {

    /**
     * Read once, when the presenter is built.
     */
    private var draft: TimeslotsFilterState = provider.getFilter()
    private var tags: List<Tag> = emptyList()

    override fun onFirstViewAttach() {
        viewState.setTitle(strings.getString(R.string.timeslots_filter_tags_title))
        showInterval()
        // If loading the tags fails, the tag list shows empty and the draft's tag ids stay as they
        // were.
        provider.loadTags()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tags = it; showTags() }, { viewState.setFilters(emptyList()) })
            .disposeOnDestroy()
        // Slots without a start point are dropped, and slots sharing a point show as one marker
        // that keeps the first slot's address.
        val points = listProvider.getState(day).list.slots.mapNotNull { slot ->
            slot.startPoint?.let { GeoKeyPoint(it, slot.startAddress) }
        }.distinctBy { it.point }
        viewState.showMapPoints(points)
        // A saved area is zoomed to; without one the map fits all the points.
        draft.area?.let(viewState::zoomToArea) ?: viewState.showPointsOnMap(points)
    }

    private fun showTags() {
        viewState.setFilters(tags.map { TimeslotFilter(it, it.title, it.color, it.id in draft.tagIds) })
    }

    private fun showInterval() {
        val from = draft.from
        val until = draft.until
        // When both ends are null the text is the any-time string. Otherwise the set ends are
        // joined by an en dash, so from 09:00 with no until reads "09:00".
        viewState.setInterval(
            if (from == null && until == null) strings.getString(R.string.timeslots_filter_any_time)
            else listOfNotNull(from, until).joinToString("–") { dateTimeFormatter.format(DateTimeFormat.TIME, it) }
        )
    }

    fun onFilterCheckedChanged(tag: Tag, isChecked: Boolean) {
        draft = draft.copy(tagIds = if (isChecked) draft.tagIds + tag.id else draft.tagIds - tag.id)
    }

    fun onIntervalClicked() {
        // A missing end opens the picker at 00:00 or at 23:59.
        viewState.showTimeRange(draft.from ?: LocalTime.MIDNIGHT, draft.until ?: LocalTime(23, 59))
    }

    fun onTimeRangeSelected(from: LocalTime, until: LocalTime) {
        draft = draft.copy(from = from, until = until)
        showInterval()
    }

    fun onResetIntervalClicked() {
        draft = draft.copy(from = null, until = null)
        showInterval()
    }

    /** The map shows another area: slots are kept from it (none while the map has no size yet). */
    fun onMapAreaChanged(bounds: LocationArea) {
        // A radius of 0, for example, stores no area, so the filter does not limit slots by area.
        draft = draft.copy(area = bounds.takeIf { it.radius > 0 })
    }

    fun onTitleClicked() {
        router.navigateTo(screenFactory.tagInfoScreen(day))
    }

    fun onApplyClicked() {
        provider.setFilter(draft)
        router.exit()
    }
}
