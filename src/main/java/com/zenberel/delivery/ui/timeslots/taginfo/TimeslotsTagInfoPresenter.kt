package com.zenberel.delivery.ui.timeslots.taginfo

import app.resources.ResourceIds
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider
import org.joda.time.LocalDate
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.items.message.MessageItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import items.TimeSlotRow

class TimeslotsTagInfoPresenter(
    private val date: LocalDate,
    private val provider: TimeslotProvider,
    private val strings: StringResources,
    private val router: Router,
    private val timeSlotListProvider: TimeSlotListProvider
) :BaseMoxyPresenter<TimeslotsTagInfoView>() {
    override fun onFirstViewAttach() {
        viewState.setTitle(strings.getString(ResourceIds.timeslotsTagInfoTitle))

        // Tags from every slot of the day are flattened and deduplicated, so a tag shared by
        // several slots yields a single row.
        val timeslots = timeSlotListProvider.getState(date).getData().getTimeSlots().map { it.getTags() }.flatten().distinct()

        // Only tags that carry a note become rows.
        val timeSlotsWithTagsInfo = provider.toTimeSlotListState(timeslots) .filter { it.getNote() != null }.map {
            TimeSlotRow(
                it.getTitle(), it.getTime(), it.getNote() ?: strings.getString(ResourceIds.timeslotsTagInfoNoDescription)
            )
        }

        // When no tag has a note, a single message item is shown instead of an empty list.
        val items =
            timeSlotsWithTagsInfo.takeIf { it.isNotEmpty() } ?: listOf(MessageItem(strings.getString(
                ResourceIds.timeslotsTagInfoEmpty
            )))

        viewState.showItems(items)
    }

    fun onCloseClicked(){
        router.d()
    }
}
