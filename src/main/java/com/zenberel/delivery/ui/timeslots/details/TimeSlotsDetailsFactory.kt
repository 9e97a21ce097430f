/*
 * Contract the details presenter navigates through; each method only builds a Cicerone Screen, and
 * the presenter hands it to the router.
 */
package com.zenberel.delivery.ui.timeslots.details

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails

/** Where a slot's details lead: booking it, booking it again on other days, its tariff, an onboarding, a web page. */
interface TimeSlotsDetailsFactory {
    fun createBookingScreen(booking: TimeSlotBooking): Screen

    fun createFullTariffDetailsScreen(details: FullTariffDetails): Screen

    fun createOnboardingDetailsScreen(onboarding: Onboarding): Screen

    /**
     * Gets the same TimeSlotBooking as createBookingScreen, built from the slot's id alone; the
     * presenter offers it only for slots that are already booked.
     */
    fun createRepeatBookingScreen(booking: TimeSlotBooking): Screen

    fun createWebViewScreen(url: String, title: String, errorMessage: String): Screen
}
