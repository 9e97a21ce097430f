/*
 * Cicerone screen that opens the details fragment, passing the arg that says which slot or booked
 * contract to show.
 */
package com.zenberel.delivery.ui.timeslots.details

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** A time slot's or a booked contract's details. */
class TimeslotDetailsScreen(private val arg: TimeslotDetailsArg) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = TimeslotDetailsFragment.newInstance(arg)
}
