/*
 * Adapts the presenter's absent-timeslot error display into a no-argument function bound to one
 * fragment.
 */
package com.zenberel.delivery.ui.timeslots.booking

private class DisplayTimeslotNotFoundErrorAction(private val fragment: TimeslotBookingFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.presenter.displayErrorAbsentTimeSlot()
    }
}
