/*
 * A DI module with a single factory that wires the registration form provider from the config,
 * region and A/B providers, the country and a Context.
 */
package com.zenberel.delivery.model.registration.form

import abtesting.AbTestingProvider
import android.content.Context
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.country.Country
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.region.RegionProviderContract

/** Builds the registration forms' provider for the courier's [country] ([RegistrationFormFactory]). */
class RegistrationFormModule : BaseDiModule() {
    /**
     * The constructor takes context before country, which is the reverse of this method's
     * parameter order.
     */
    fun createRegistrationFormProvider(
        appConfigProvider: AppConfigProvider,
        regionProvider: RegionProviderContract,
        abTestingProvider: AbTestingProvider,
        country: Country,
        context: Context,
    ): RegistrationFormProviderContract = RegistrationFormProvider(appConfigProvider, regionProvider, abTestingProvider, context, country)
}
