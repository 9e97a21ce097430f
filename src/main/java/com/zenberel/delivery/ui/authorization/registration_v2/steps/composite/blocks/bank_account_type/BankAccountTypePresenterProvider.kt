/*
 * Builds the bank account type presenter for one block of the V2 registration form, finding the
 * field through the fragment's stepIndex and blockIndex.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type

import com.zenberel.delivery.model.banks.local.BankAccountType
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountTypeField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class BankAccountTypePresenterProvider : BaseDiModule() {

    fun createPresenter(
        fragment: BankAccountTypeFieldFragment,
        registrationFormProvider: RegistrationFormProviderContract,
        strings: StringResources
    ): BankAccountTypeFieldPresenter {
        // Fails fast: a missing V2 form or step throws on !!, and a block of another type throws
        // on the cast below.
        val registrationForm = registrationFormProvider.getForm(RegistrationForm.Version.V2)!!
        val registrationFormStep = registrationForm.getStep(fragment.stepIndex)!!
        val field =
            registrationFormStep.items[fragment.blockIndex] as BankAccountTypeField
        // The options are every BankAccountType in declaration order, and that is the order of the
        // radio buttons.
        return BankAccountTypeFieldPresenter(field, BankAccountType.values().toList(), strings)
    }

}
