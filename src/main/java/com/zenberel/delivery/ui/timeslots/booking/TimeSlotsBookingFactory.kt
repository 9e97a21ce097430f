/*
 * Creates the screens that booking a slot can lead to: an onboarding, or the list of slots for a
 * given date.
 */
package com.zenberel.delivery.ui.timeslots.booking

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.onboarding.local.Onboarding
import org.joda.time.LocalDate

/** Where booking a slot leads: an onboarding, back to the day's slots. */
interface TimeSlotsBookingFactory {
    fun createOnboardingScreen(onboarding: Onboarding): Screen

    fun createTimeSlotsListScreen(date: LocalDate): Screen
}
