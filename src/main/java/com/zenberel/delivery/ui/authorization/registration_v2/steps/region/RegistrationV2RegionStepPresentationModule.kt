/*
 * A Koin-style factory that builds the region step presenter for a given fragment. It loads the V2
 * registration form, picks the step matching the fragment's index, and finds the registration
 * coordinator from the fragment. These go to the presenter together with the injected providers,
 * country and strings.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.region

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import coordinators.RegistrationCoordinator
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.region.RegionProviderContract

class RegistrationV2RegionStepPresentationModule : BaseDiModule() {

    fun registrationV2RegionStepPresenter(
        registrationStepFragment: RegistrationV2RegionStepFragment,
        registrationFormProvider: RegistrationFormProviderContract,
        regionProvider: RegionProviderContract,
        appConfigProvider: AppConfigProvider,
        country: Country,
        abTestingProvider: AbTestingProvider,
        strings: StringResources
    ): RegistrationV2RegionStepPresenter {
        // The !! operators mean a missing V2 form, or a step index the form does not contain,
        // throws a NullPointerException while the presenter is being built.
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationStep = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
            .getStep(registrationStepFragment.stepIndex)!!

        // The presenter sends its previous-step and next-step navigation requests to the
        // coordinator found here.
        registrationStepFragment.findCoordinator<RegistrationCoordinator>().let { coordinator ->
            return RegistrationV2RegionStepPresenter(
                registrationForm,
                registrationStep,
                regionProvider,
                appConfigProvider,
                country,
                abTestingProvider,
                coordinator,
                strings
            )
        }
    }
}
