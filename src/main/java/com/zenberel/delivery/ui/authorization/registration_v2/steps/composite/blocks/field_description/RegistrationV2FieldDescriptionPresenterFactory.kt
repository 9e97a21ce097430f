/*
 * Builds the description block presenter by looking up the V2 registration form, then the step at
 * the fragment's stepIndex, then the item at its blockIndex within that step. A missing form or
 * step throws through !!. An item of another type fails the cast to FieldDescriptionDecor with a
 * ClassCastException.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.decor.FieldDescriptionDecor
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class RegistrationV2FieldDescriptionPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: RegistrationV2FieldDescriptionFragment,
        registrationFormProvider: RegistrationFormProviderContract,
        strings: StringResources,
    ): RegistrationV2FieldDescriptionPresenter {
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationStep = registrationFormProvider
            .getForm(RegistrationForm.Version.V2)!!
            .getStep(fragment.stepIndex)!!
        // blockIndex must be a valid position in this step's items.
        val registrationField = registrationStep.items[fragment.blockIndex]
        return RegistrationV2FieldDescriptionPresenter(
            registrationForm,
            registrationStep,
            registrationField as FieldDescriptionDecor,
            strings,
        )
    }
}
