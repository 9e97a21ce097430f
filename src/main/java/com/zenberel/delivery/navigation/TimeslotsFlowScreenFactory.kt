/*
 * Builds the screens of the timeslots flow, each a new object created from the arguments passed
 * in. The class shares its simple name with the interface it implements, so the interface is
 * referenced by its full package name.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.onboarding.OnboardingScreen
import com.zenberel.delivery.ui.timeslots.calendar.TimeslotsCalendarScreen
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsScreen
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListScreen
import org.joda.time.LocalDate

class TimeslotsFlowScreenFactory : com.zenberel.delivery.ui.timeslots.flow.TimeslotsFlowScreenFactory {
    override fun timeslotsScreen(): TimeslotsCalendarScreen {
        return TimeslotsCalendarScreen()
    }

    override fun timeslotDetailsScreen(arg: TimeslotDetailsArg): TimeslotDetailsScreen {
        return TimeslotDetailsScreen(arg)
    }

    /**
     * The day is passed as the list screen's date. TimeslotsListScreen is also produced by the
     * calendar and repeat-booking factories.
     */
    override fun dayScheduleScreen(day: LocalDate): TimeslotsListScreen {
        return TimeslotsListScreen(day)
    }

    override fun onboardingScreen(onboarding: Onboarding): OnboardingScreen {
        return OnboardingScreen(onboarding)
    }
}
