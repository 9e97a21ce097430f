/*
 * Builds the bool presenter by finding the fragment's field in the V2 registration form. The
 * fragment's stepIndex picks the step, and its blockIndex picks the item within that step.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bool

import com.zenberel.delivery.model.registration.form.RegistrationFormProvider
import com.zenberel.delivery.model.registration.form.items.fields.BoolRequisiteField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class RegistrationV2BoolFieldPresenterProvider : BaseDiModule() {
  fun createPresenter(
    fragment: RegistrationV2BoolFieldFragment,
    registrationFormProvider: RegistrationFormProvider,
    strings: StringResources,
  ): RegistrationV2BoolFieldPresenter {
    // A missing V2 form throws NullPointerException here, as does a missing step on the next line.
    val form = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
    val step = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!.getStep(fragment.stepIndex)!!
    val field = step.items[fragment.blockIndex]
    // This standalone cast lets Kotlin smart-cast field for the constructor below, and an item of
    // any other type throws ClassCastException.
    field as BoolRequisiteField
    return RegistrationV2BoolFieldPresenter(form, step, field, strings)
  }
}
