/*
 * Cicerone screen that creates the filter fragment for one day, whose slots supply the map points.
 */
package com.zenberel.delivery.ui.timeslots.filter

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.joda.time.LocalDate

/** The filter over the slots of [day]. */
class TimeslotsFilterScreen(private val day: LocalDate) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = TimeslotsFilterFragment.newInstance(day)
}
