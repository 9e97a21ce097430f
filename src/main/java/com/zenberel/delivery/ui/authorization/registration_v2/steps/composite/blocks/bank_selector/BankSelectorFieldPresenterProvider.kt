package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.BankIdField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule

class BankSelectorFieldPresenterProvider : BaseDiModule() {

    fun providePresenter(
        fragment: BankSelectorFieldFragment,
        registrationFormProvider: RegistrationFormProviderContract,
    ): BankSelectorFieldPresenter {
        // Each !! and the cast throw if the V2 form or step is missing, or if the block at
        // blockIndex is not a BankIdField.
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationFormStep = registrationForm.getStep(fragment.stepIndex)!!
        val field = registrationFormStep.items[fragment.blockIndex] as BankIdField
        // The presenter writes into this field object directly, so the selection ends up in the
        // form.
        return BankSelectorFieldPresenter(field)
    }

}
