/*
 * Names the tabs the main screen can open on, read from a server key.
 */
package ru.mibetec.model.courier.local.models

/** The tab the main screen opens on (`default_main_screen`). */
enum class MainScreen {
    ORDERS_ENABLED,
    TIMESLOTS;

    /**
     * Case is ignored: "timeslots" gives TIMESLOTS.
     */
    companion object {
        /** Null for a key this app does not know. */
        fun fromKey(key: String): MainScreen? = values().firstOrNull { it.name.equals(key, ignoreCase = true) }
    }
}
