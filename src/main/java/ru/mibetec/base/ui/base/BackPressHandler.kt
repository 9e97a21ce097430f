package ru.mibetec.base.ui.base

/** A screen that may consume the back press itself. */
interface BackPressHandler {
    /** @return true when the press was handled and must go no further */
    fun onBackPressed(): Boolean
}
