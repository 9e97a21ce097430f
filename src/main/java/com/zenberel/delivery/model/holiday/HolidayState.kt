package com.zenberel.delivery.model.holiday

/** Where the courier stands relative to their holiday (days off): none set, ahead, or under way. */
enum class HolidayState { NONE, UPCOMING, ACTIVE }
