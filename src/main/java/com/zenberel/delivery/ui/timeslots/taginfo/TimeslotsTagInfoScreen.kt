/*
 * Opens tag info for one day as a Cicerone screen, wrapping TimeslotsTagInfoFragment for that day
 * in a TrivialBottomPanelFlowFragment.
 */
package com.zenberel.delivery.ui.timeslots.taginfo

import androidx.fragment.app.FragmentFactory
import org.joda.time.LocalDate
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment

class TimeslotsTagInfoScreen(val day: LocalDate) :FragmentScreen{
    override fun createFragment(factory: FragmentFactory): TrivialBottomPanelFlowFragment {
        return TrivialBottomPanelFlowFragment.newInstance({
            // The nested screen is created inside the panel, so the day is captured here.
            FragmentScreen { TimeslotsTagInfoFragment.newInstance(day) }
        })
    }
}
