/*
 * Dagger module for one registration step page: it loads the V1 registration form, picks the step
 * at the index the RegistrationStepFragment reports, and passes both to the step's presenter.
 */
package com.zenberel.delivery.ui.authorization.registration

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import dagger.Module
import dagger.Provides
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider

@Module
class RegistrationStepModule : BaseDiModule() {

    /**
     * Always asks for version V1; the !! throws NullPointerException when the provider has no such
     * form, so injection fails.
     */
    @Provides
    fun provideRegistrationForm(registrationFormProvider: RegistrationFormProviderContract) =
        registrationFormProvider.getForm(RegistrationForm.Version.V1)!!

    @Provides
    fun provideRegistrationStep(
        registrationStepFragment: RegistrationStepFragment,
        registrationForm: RegistrationForm,
    ): RegistrationStep {
        // The index must lie within the form's steps, e.g. 0 to 2 for three steps; otherwise the
        // list access throws.
        return registrationForm.steps[registrationStepFragment.getStepIndex()]
    }

    @Provides
    fun provideRegistrationStepPresenter(
        registrationForm: RegistrationForm,
        registrationStep: RegistrationStep,
        abTestingProvider: AbTestingProvider,
        appConfigProvider: AppConfigProvider,
        strings: StringResources,
    ): RegistrationStepPresenter {
        return RegistrationStepPresenter(
            registrationForm,
            registrationStep,
            abTestingProvider,
            appConfigProvider,
            strings,
        )
    }
}
