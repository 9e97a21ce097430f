/*
 * A Cicerone screen that builds the day's slot-list fragment from the date alone and ignores the
 * given factory.
 */
package com.zenberel.delivery.ui.timeslots.list

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.joda.time.LocalDate

/** The slots of [date]. */
class TimeslotsListScreen(private val date: LocalDate) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = TimeslotsListFragment.create(date)
}
