/*
 * Declares the callback interface through which Locator hands on the fixes it accepts and reports
 * that none of its sources is on.
 */
package ru.mibetec.model.location

import android.location.Location

/** Receives the fixes of a [ru.mibetec.model.location.locators.Locator]. */
interface LocationListener {
    /**
     * Called on the main thread, where Locator's system callbacks run, so slow work here holds up
     * that thread.
     */
    fun onLocationUpdate(newLocation: Location)

    /** Every location source the locator listens to was switched off. */
    fun onUnavailable()
}
