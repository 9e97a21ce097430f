/*
 * Builds the tag-info list for one day's timeslots. On first attach it reads that day's slots,
 * collects their distinct tags and shows one row per tag that has a note, listing the titles of
 * the slots carrying that tag. When no tag has a note, a single message item is shown instead.
 */
package com.zenberel.delivery.ui.timeslots.taginfo

import app.resources.ResourceIds
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider
import org.joda.time.LocalDate
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.items.message.MessageItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.StringValue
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

        val slots = timeSlotListProvider.getState(date).list.slots
        // A tag shared by several slots is kept once, so it gets one row.
        val timeslots = slots.map { it.tags }.flatten().distinct()

        // Example: slot A with tags x and y and slot B with tag x give a row for x, listing A's
        // and B's formatted titles joined by ", ".
        val timeSlotsWithTagsInfo = timeslots.filter { it.note != null }.map { tag ->
            TimeSlotRow(
                tag.title, slots.filter { tag in it.tags }.joinToString { text(provider.formatTitle(it)) }, tag.note ?: strings.getString(ResourceIds.timeslotsTagInfoNoDescription)
            )
        }

        // takeIf yields null for an empty list, which switches to the message item.
        val items =
            timeSlotsWithTagsInfo.takeIf { it.isNotEmpty() } ?: listOf(MessageItem(strings.getString(
                ResourceIds.timeslotsTagInfoEmpty
            )))

        viewState.showItems(items)
    }

    /**
     * Turns a formatted title into display text: raw text is used as is, and resource ids are
     * looked up in strings.
     */
    private fun text(value: StringValue) = when (value) {
        is StringValue.Raw -> value.text
        is StringValue.Res -> strings.getString(value.resId)
    }

    fun onCloseClicked(){
        router.exit()
    }
}
