/*
 * Pairs the current time slot list with whether a fetch is running.
 */
package com.zenberel.delivery.model.timeslots.list

data class TimeSlotListState(
        val isFetchingList: Boolean,
        val list: TimeSlotList
)
