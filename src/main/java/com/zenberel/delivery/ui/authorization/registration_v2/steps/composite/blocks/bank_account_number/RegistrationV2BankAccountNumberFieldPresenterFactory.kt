/*
 * Builds the account number presenter for one block of the V2 registration form. It looks up the
 * form, then the step at fragment.stepIndex, then the item at fragment.blockIndex.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountNumberField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class RegistrationV2BankAccountNumberFieldPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: RegistrationV2BankAccountNumberFieldFragment,
        registrationFormProvider: RegistrationFormProviderContract,
        strings: StringResources
    ): RegistrationV2BankAccountNumberFieldPresenter {
        // Throws if the provider has no V2 form. The step lookup below throws the same way if the
        // step is missing.
        val form = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val step = registrationForm.getStep(fragment.stepIndex)!!
        // The index lookup throws if blockIndex is out of range, and the cast throws if the item
        // there is not a BankAccountNumberField.
        val field = step.items[fragment.blockIndex] as BankAccountNumberField

        return RegistrationV2BankAccountNumberFieldPresenter(
            form,
            step,
            field,
            strings
        )
    }
}
