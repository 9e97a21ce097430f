/*
 * Builds the booking presenter from injected dependencies, passing the booking read from the
 * fragment's arguments as its first argument.
 */
package com.zenberel.delivery.ui.timeslots.booking

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources

class TimeslotBookingModule : BaseDiModule() {
    /**
     * Because timeSlotBooking is lazy, the fragment's arguments are read here at presenter
     * creation, so the fragment must already carry the booking argument.
     */
    fun providePresenter(
        timeslotBookingFragment: TimeslotBookingFragment,
        provider: TimeslotProvider,
        currencyFormatUtils: CurrencyFormatUtils,
        dateTimeFormatter: DateTimeFormatter,
        abTestingProvider: AbTestingProvider,
        onboardingProvider: OnboardingProvider,
        strings: StringResources,
        screenFactory: TimeSlotsBookingFactory,
        router: Router,
    ): TimeslotBookingPresenter = TimeslotBookingPresenter(
        timeslotBookingFragment.timeSlotBooking,
        provider,
        currencyFormatUtils,
        dateTimeFormatter,
        abTestingProvider,
        onboardingProvider,
        strings,
        screenFactory,
        router,
    )
}
