/*
 * Dagger module that builds a NumberPresenter from app-wide providers plus values taken from the
 * NumberFragment being injected. The fragment supplies the coordinator, the form version and the
 * root-navigation flag, so it must already hold its arguments when this provider runs.
 */
package com.zenberel.delivery.ui.authorization.number

import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import coordinators.NumberCoordinator
import dagger.Module
import dagger.Provides
import marketing.MarketingSettingsProvider
import phoneformat.PhoneFormatProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.appconfig.AppConfigProvider

@Module
class NumberPresentationModule : BaseDiModule() {

    @Provides
    fun providePhonePresenter(
        fragment: NumberFragment,
        appConfigProvider: AppConfigProvider,
        phoneFormatProvider: PhoneFormatProvider,
        registrationFormProvider: RegistrationFormProviderContract,
        registrationProvider: RegistrationRepository,
        marketingSettingsProvider: MarketingSettingsProvider,
        strings: StringResources,
    ): NumberPresenter {
        // The coordinator is looked up through the fragment rather than injected, so the presenter
        // talks to whichever NumberCoordinator findCoordinator resolves for this fragment.
        val coordinator = fragment.findCoordinator<NumberCoordinator>()
        // The presenter gets the formatting utilities themselves, fetched once per presenter, not
        // the provider.
        val phoneFormatUtils = phoneFormatProvider.getPhoneFormatUtils()
        val formVersion = fragment.formVersion
        val isRootNavigationAllowed = fragment.guestMode
        return NumberPresenter(
            coordinator,
            appConfigProvider,
            phoneFormatUtils,
            registrationFormProvider,
            registrationProvider,
            formVersion,
            marketingSettingsProvider,
            strings,
            isRootNavigationAllowed,
        )
    }

}
