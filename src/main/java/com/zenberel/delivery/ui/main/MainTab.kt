package com.zenberel.delivery.ui.main

/** The tabs of the main screen's bottom bar; MainReducer picks which of them a courier sees. */
enum class MainTab {
    TAKING,
    CONTRACT_ROUTE,
    TIMESLOTS,
    TAXI_MODE_HOME,
    TAXI_MODE_ORDERS,
    PROFILE,
}
