/*
 * Cicerone screen that builds the calendar fragment of the time slots tab; each createFragment
 * call returns a new instance that takes no arguments.
 */
package com.zenberel.delivery.ui.timeslots.calendar

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The first screen of the time slots tab: the days that have slots. */
class TimeslotsCalendarScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = TimeslotsCalendarFragment()
}
