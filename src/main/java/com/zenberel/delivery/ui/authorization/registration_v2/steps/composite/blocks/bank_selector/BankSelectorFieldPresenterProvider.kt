package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector

import com.zenberel.delivery.model.registration.form.RegistrationFormProvider
import com.zenberel.delivery.model.registration.form.items.fields.BankSelectorField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule

class BankSelectorFieldPresenterProvider : BaseDiModule() {

    fun providePresenter(
        fragment: BankSelectorFieldFragment,
        registrationFormProvider: RegistrationFormProvider,
    ): BankSelectorFieldPresenter {
        // Each !! and the cast throw if the V2 form or step is missing, or if the block at
        // blockIndex is not a BankSelectorField.
        val registrationForm = registrationFormProvider[RegistrationForm.Version.V2]!!
        val registrationFormStep = registrationForm.getStep(fragment.stepIndex)!!
        val field = registrationFormStep.getNonNullableBlocks()[fragment.blockIndex] as BankSelectorField
        // The presenter writes into this field object directly, so the selection ends up in the
        // form.
        return BankSelectorFieldPresenter(field)
    }

}
