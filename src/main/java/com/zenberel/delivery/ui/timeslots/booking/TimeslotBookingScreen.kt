/*
 * Navigation screen that carries a booking and, when opened, creates the booking fragment through
 * newInstance.
 */
package com.zenberel.delivery.ui.timeslots.booking

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking

class TimeslotBookingScreen(private val booking: TimeSlotBooking) : FragmentScreen {
    /**
     * The given factory is not used.
     */
    override fun createFragment(factory: FragmentFactory): TimeslotBookingFragment =
        TimeslotBookingFragment.newInstance(booking)
}
