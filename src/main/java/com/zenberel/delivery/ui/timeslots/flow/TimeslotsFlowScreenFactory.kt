/*
 * Each method only builds a Cicerone Screen; details take a TimeslotDetailsArg, so the same method
 * opens either a free slot or a booked contract.
 */
package com.zenberel.delivery.ui.timeslots.flow

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import org.joda.time.LocalDate

/** The screens the time slots tab opens: its first screen, a day's slots, a slot's details, an onboarding. */
interface TimeslotsFlowScreenFactory {
    fun timeslotsScreen(): Screen

    fun dayScheduleScreen(day: LocalDate): Screen

    fun timeslotDetailsScreen(arg: TimeslotDetailsArg): Screen

    fun onboardingScreen(onboarding: Onboarding): Screen
}
