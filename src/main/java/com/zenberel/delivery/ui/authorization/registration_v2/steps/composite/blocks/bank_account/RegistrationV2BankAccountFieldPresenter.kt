/*
 * Presenter for one bank account block of a registration step that keeps the view and a shared
 * BankAccountField in sync. On the first attach it pushes the field's account number, holder name,
 * hints, length limit and required marks into the view state. On every attach it subscribes to the
 * bank list and re-sends the list and the selected bank. User edits come back through the
 * on*Changed and onBankSelected methods, which write straight into the field. reloadBanks asks the
 * same banks resource to refresh.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account

import app.resources.ResourceIds
import com.zenberel.delivery.model.banks.local.Bank
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import bankaccount.BankAccountFieldListener
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers

class RegistrationV2BankAccountFieldPresenter(
    private val registrationForm: RegistrationForm,
    private val registrationStep: RegistrationStep,
    val registrationField: BankAccountField,
    private var bankProvider: BankAccountFieldListener,
    val strings: StringResources
) : BaseMoxyPresenter<RegistrationV2BankAccountFieldView>() {

    /**
     * Last bank list received from the resource, used to find the selected bank; empty until the
     * first snapshot arrives.
     */
    private var items = emptyList<Bank>()

    override fun onAttachView(view: RegistrationV2BankAccountFieldView) {
        super.onAttachView(view)

        // Subscribed on each attach and handed to disposeOnDetach, so it ends with the view. Every
        // snapshot replaces items and re-matches the selection by registrationField.bankId, so a
        // chosen bank stays selected after a reload only if its id is still in the list.
        val disposable = bankProvider.banksResource().observeSnapshots().applySchedulers().subscribe {
            @Suppress("UNCHECKED_CAST")
            items = (it.data as List<Bank>?).orEmpty()
            viewState.setBankHint(strings.getString(ResourceIds.registration_bank_hint))
            viewState.setBanks(items)
            viewState.setSelectedBank(items.firstOrNull { it.id == registrationField.bankId })
        }
        disposeOnDetach(disposable)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setAccountNumberVisible(true)
        // A null length means no limit, passed on as Int.MAX_VALUE.
        viewState.setAccountNumberMaxLength(registrationField.accountNumberLength ?: Int.MAX_VALUE)
        viewState.setAccountNumber(registrationField.accountNumber.orEmpty())
        viewState.setAccountNumberHint(strings.getString(ResourceIds.registration_account_number_hint))

        viewState.setAccountHolderNameVisible(registrationField.showAccountHolder)
        viewState.setAccountHolderName(registrationField.accountHolder.orEmpty())
        viewState.setAccountHolderNameHint(strings.getString(ResourceIds.registration_account_holder_name_hint))

        viewState.setRequiredMarksVisible(registrationField.isRequired)
    }

    fun onBankSelected(bank: Bank?) {
        // Passing null clears the stored bank id.
        registrationField.bankId = bank?.id
    }

    fun onAccountHolderChanged(accountHolder: String) {
        registrationField.accountHolder = accountHolder
    }

    fun onAccountNumberChanged(accountNumber: String) {
        registrationField.accountNumber = accountNumber
    }

    fun reloadBanks() {
        bankProvider.banksResource().refresh()
    }
}
