/*
 * Maps each destination of the time-slot details flow to its screen: booking, repeat booking, full
 * tariff details, onboarding and a web page. Four of them are plain screens built from the passed
 * model. The web page is an ActivityScreen whose WebViewActivity intent is built later from the
 * navigator's Context.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import android.content.Intent
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking
import com.zenberel.delivery.ui.onboarding.OnboardingScreen
import com.zenberel.delivery.ui.timeslots.booking.TimeslotBookingScreen
import com.zenberel.delivery.ui.timeslots.details.TimeSlotsDetailsFactory
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetailsScreen
import com.zenberel.delivery.ui.timeslots.repeat_booking.RepeatBookingScreen
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.github.terrakok.cicerone.androidx.ActivityScreen

class TimeSlotsDetailsScreenFactory : TimeSlotsDetailsFactory {
    override fun createBookingScreen(booking: TimeSlotBooking): TimeslotBookingScreen {
        return TimeslotBookingScreen(booking)
    }

    override fun createFullTariffDetailsScreen(details: FullTariffDetails): FullTariffDetailsScreen {
        return FullTariffDetailsScreen(details)
    }

    /**
     * Builds the same OnboardingScreen that TimeSlotsScreenFactory.createOnboardingScreen builds.
     */
    override fun createOnboardingDetailsScreen(onboarding: Onboarding): OnboardingScreen {
        return OnboardingScreen(onboarding)
    }

    /**
     * Takes the same TimeSlotBooking as createBookingScreen but opens RepeatBookingScreen instead,
     * so callers choose the flow by the method they call, not by the argument.
     */
    override fun createRepeatBookingScreen(booking: TimeSlotBooking): RepeatBookingScreen {
        return RepeatBookingScreen(booking)
    }

    /**
     * The lambda captures url, title and errorMessage, so the screen holds them until the intent
     * is built.
     */
    override fun createWebViewScreen(
        url: String,
        title: String,
        errorMessage: String
    ): ActivityScreen {
        // The web view is a separate activity. Wrapping it in ActivityScreen defers building the
        // intent until a Context exists.
        return ActivityScreen { context ->
            createWebViewIntent(url, title, errorMessage, context)
        }
    }

    /**
     * Receives Context last, although createIntent wants it first, and the call below puts it back
     * in front.
     */
    private fun createWebViewIntent(
        url: String,
        title: String,
        errorMessage: String,
        context: Context
    ): Intent {
        // createIntent takes url, title, errorMessage in this order. All three are Strings, so
        // swapping them compiles silently.
        return WebViewActivity.createIntent(
            context,
            url,
            title,
            errorMessage
        )
    }
}
