package com.zenberel.delivery.ui.adapters.items.slotrules

import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** The rules of working a slot, and of cancelling it; a tap opens the rules. */
data class SlotRulesItem(val slotRules: String, val cancelSlotRules: String?) : AdapterItem

fun slotRulesAdapterDelegate(onClick: (String) -> Unit) =
    timeslotRowDelegate<SlotRulesItem>({ it.slotRules }, { it.cancelSlotRules }) { onClick(it.slotRules) }
