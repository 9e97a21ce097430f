/*
 * Builds the GST compliance presenter from the V2 registration form: it takes the step at the
 * fragment's stepIndex, then the item at its blockIndex. A missing form or step throws through !!.
 * An item that is not a GstComplianceAcknowledgementField fails the cast with a
 * ClassCastException.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.GstComplianceAcknowledgementField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class RegistrationV2GstComplianceFieldPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: RegistrationV2GstComplianceFieldFragment,
        registrationFormProvider: RegistrationFormProviderContract,
        strings: StringResources,
    ): RegistrationV2GstComplianceFieldPresenter {
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationStep = registrationFormProvider
            .getForm(RegistrationForm.Version.V2)!!
            .getStep(fragment.stepIndex)!!
        val field = registrationStep.items[fragment.blockIndex]
        return RegistrationV2GstComplianceFieldPresenter(
            registrationForm,
            registrationStep,
            field as GstComplianceAcknowledgementField,
            strings,
        )
    }
}
