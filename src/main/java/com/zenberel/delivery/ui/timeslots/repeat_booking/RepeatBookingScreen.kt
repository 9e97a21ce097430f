/*
 * A Cicerone screen that opens the repeat-booking fragment for the given booking; the fragment
 * factory passed in is not used.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking

/** Booking the slot of [booking] again on other days. */
class RepeatBookingScreen(private val booking: TimeSlotBooking) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = TimeslotRepeatBookingFragment.newInstance(booking)
}
