/*
 * Builds the bank account presenter for the block at fragment.stepIndex and fragment.blockIndex of
 * the V2 registration form. The presenter edits that step item in place.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import bankaccount.BankAccountFieldListener
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class RegistrationV2BankAccountFieldPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: RegistrationV2BankAccountFieldFragment,
        registrationFormProvider: RegistrationFormProviderContract,
        bankProvider: BankAccountFieldListener,
        strings: StringResources
    ): RegistrationV2BankAccountFieldPresenter {
        // Throws if the provider has no V2 form.
        val form = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        // Throws if the step is missing. The index lookup throws if blockIndex is out of range,
        // and the cast throws if the item there is not a BankAccountField.
        val step = registrationForm.getStep(fragment.stepIndex)!!
        val field = step.items[fragment.blockIndex] as BankAccountField

        return RegistrationV2BankAccountFieldPresenter(
            form,
            step,
            field,
            bankProvider,
            strings
        )
    }
}
