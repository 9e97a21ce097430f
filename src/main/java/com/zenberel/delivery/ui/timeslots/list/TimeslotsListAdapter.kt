package com.zenberel.delivery.ui.timeslots.list

import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.adapter.items.message.messageAdapterDelegate

/** A slot of the day's list ([id]: the slot's), booked by the courier or not. */
data class TimeslotItem(val id: Long, val title: String, val subtitle: String) : AdapterItem

/** The day's slots; [onClick] gets the tapped one. */
class TimeslotsListAdapter(onClick: (TimeslotItem) -> Unit) : ListDelegationAdapter<AdapterItem>(
    timeslotRowDelegate<TimeslotItem>({ it.title }, { it.subtitle }, onClick),
    messageAdapterDelegate(),
)
