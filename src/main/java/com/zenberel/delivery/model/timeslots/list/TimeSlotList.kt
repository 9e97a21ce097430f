package com.zenberel.delivery.model.timeslots.list

import timeslotdto.TimeSlot
import ru.mibetec.model.shared.contracts.Contract

/**
 * Both lists default to empty, so an unloaded date has no slots.
 */
data class TimeSlotList(val slots: List<TimeSlot> = emptyList(), val contracts: List<Contract> = emptyList())
