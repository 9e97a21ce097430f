/*
 * Dagger module that builds the RegistrationFormPresenter from injected app services plus two
 * values taken from the RegistrationFormFragment being set up. The first is the VerificationSpec
 * from its arguments; the second is a RegistrationFormCoordinator found through findCoordinator.
 * Because the spec is read from the fragment, the fragment must have been created through
 * newInstance before this provider runs.
 */
package com.zenberel.delivery.ui.authorization.registration

import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import dagger.Module
import dagger.Provides
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.attribution.AttributionProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.region.RegionProviderContract

/**
 * Dagger module for [RegistrationFormFragment].
 * **/
@Module
class RegistrationFormPresentationModule : BaseDiModule() {

    @Provides
    fun registrationFormPresenter(
        regionProviderContract: RegionProviderContract,
        registrationFormProvider: RegistrationFormProviderContract,
        phoneFormatUtils: PhoneFormatUtils,
        strings: StringResources,
        router: Router,
        fragment: RegistrationFormFragment,
        screenFactoryContract: RegistrationScreenFactory,
        registrationProviderContract: RegistrationRepository,
        attributionProviderContract: AttributionProvider,
        authorizationProvider: AuthorizationProvider,
        deviceInfoProviderContract: DeviceInfoProvider,
    ): RegistrationFormPresenter {
        // Throws if the fragment's arguments lack the spec, as the getter reads and casts it
        // directly.
        val verificationSpec = fragment.verificationSpec
        val parentCoordinator = fragment.findCoordinator<RegistrationFormCoordinator>()
        // Arguments are positional and not in the order of this method's parameters, e.g. strings
        // comes before phoneFormatUtils, so they must follow the presenter constructor's order
        // exactly.
        return RegistrationFormPresenter(
            regionProviderContract,
            registrationFormProvider,
            strings,
            phoneFormatUtils,
            router,
            verificationSpec,
            screenFactoryContract,
            authorizationProvider,
            parentCoordinator,
            registrationProviderContract,
            attributionProviderContract,
            deviceInfoProviderContract,
        )
    }
}
