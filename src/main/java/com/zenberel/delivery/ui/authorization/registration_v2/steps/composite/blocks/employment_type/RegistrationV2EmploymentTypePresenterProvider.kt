/*
 * Builds the employment type presenter by finding the fragment's field in the V2 registration
 * form. The fragment's stepIndex selects the step, and its blockIndex selects the item within it.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type

import com.zenberel.delivery.model.registration.form.RegistrationFormProvider
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentTypeField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class RegistrationV2EmploymentTypePresenterProvider : BaseDiModule() {
  fun createPresenter(
    fragment: RegistrationV2EmploymentTypeFragment,
    registrationFormProvider: RegistrationFormProvider,
    strings: StringResources,
  ): RegistrationV2EmploymentTypePresenter {
    // A missing V2 form throws NullPointerException, and the same happens for a missing step on
    // the next line.
    val form = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
    val step = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!.getStep(fragment.stepIndex)!!
    // An item of another type at blockIndex throws ClassCastException here.
    val field = step.items[fragment.blockIndex] as PreferredEmploymentTypeField
    return RegistrationV2EmploymentTypePresenter(form, step, field, strings)
  }
}
