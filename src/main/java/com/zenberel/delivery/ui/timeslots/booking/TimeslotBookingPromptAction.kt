/*
 * Adapts the presenter's optional booking prompt into a no-argument function bound to one
 * fragment.
 */
package com.zenberel.delivery.ui.timeslots.booking

private class TimeslotBookingPromptAction(private val fragment: TimeslotBookingFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.presenter.presentOptionalBookingPrompt()
    }
}
