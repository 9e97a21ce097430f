/*
 * Holds the time slots and contracts loaded for one date; both default empty.
 */
package com.zenberel.delivery.model.timeslots.list

import timeslotdto.TimeSlot
import com.zenberel.delivery.model.contract.model.entity.DetailedContract

data class TimeSlotList(val slots: List<TimeSlot> = emptyList(), val contracts: List<DetailedContract> = emptyList())
