/*
 * Gives the time-slot booking flow its onboarding screen and a slot list for one date, each a new
 * screen that wraps the passed value.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.onboarding.OnboardingScreen
import com.zenberel.delivery.ui.timeslots.booking.TimeSlotsBookingFactory
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListScreen
import org.joda.time.LocalDate

class TimeSlotsScreenFactory : TimeSlotsBookingFactory {
    override fun createOnboardingScreen(onboarding: Onboarding): OnboardingScreen {
        return OnboardingScreen(onboarding)
    }

    /**
     * date is a Joda-Time LocalDate, which has no time of day or zone.
     */
    override fun createTimeSlotsListScreen(date: LocalDate): TimeslotsListScreen {
        return TimeslotsListScreen(date)
    }
}
