/*
 * Unlike the other enums here, these modes carry no server string.
 */
package com.zenberel.delivery.model.timeslots.local

/** How a time slot's route is filled: by the dispatcher, or with points the courier adds. */
enum class TimeslotMode {
    REGULAR,
    ADDING_POINTS_BY_COURIER,
}
