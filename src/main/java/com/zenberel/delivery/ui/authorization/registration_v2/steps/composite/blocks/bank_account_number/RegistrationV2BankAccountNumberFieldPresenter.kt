/*
 * Links the two-part account number block to its BankAccountNumberField. On the first attach the
 * presenter copies the field's visibility, length limits, current parts and texts into the view.
 * Every edit after that writes straight back into the field, so the field always holds what is on
 * screen.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number

import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountNumberField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import moxy.InjectViewState
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter

/** The account number block: the number's two parts, kept in the field as its prefix and suffix. */
@InjectViewState(value = BankAccountNumberFieldViewState::class)
class RegistrationV2BankAccountNumberFieldPresenter(
    private val registrationForm: RegistrationForm,
    private val registrationStep: RegistrationStep,
    private val field: BankAccountNumberField,
    private val strings: StringResources,
) : BaseMoxyPresenter<BankAccountNumberFieldView>() {

    /**
     * Runs once per presenter, and the view state replays these commands to any later view.
     * Changes the field gets from elsewhere after this are not pushed to the view.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setAccountNumberFieldVisible(field.isActive)
        viewState.setAccountNumberMaxLengthPart1(field.primaryMaxLength)
        viewState.setAccountNumberMaxLengthPart2(field.secondaryMaxLength)
        // A null prefix or suffix shows as an empty box.
        viewState.setAccountNumberPart1(field.prefix.orEmpty())
        viewState.setAccountNumberPart2(field.suffix.orEmpty())
        viewState.setAccountNumberHint(strings.getString(R.string.registration_account_number_hint))
        // The required-field error text is handed over up front. Whether and when it is shown is
        // left to the view.
        viewState.setAccountNumberError(strings.getString(R.string.errorRequiredFieldEmpty))
    }

    /**
     * Each change overwrites the prefix with the raw text, without checks or trimming. A cleared
     * box leaves "" in the field, not null.
     */
    fun onPart1Changed(text: String) {
        field.prefix = text
    }

    fun onPart2Changed(text: String) {
        field.suffix = text
    }
}
