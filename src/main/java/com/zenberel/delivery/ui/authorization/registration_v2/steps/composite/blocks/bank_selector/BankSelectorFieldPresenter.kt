/*
 * Binds a BankIdField to the bank selector. On first attach it restores any stored bank id and
 * tags the view, and each onBankSelected callback stores the chosen bank's id in the field.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector

import com.zenberel.delivery.model.banks.local.Bank
import com.zenberel.delivery.model.registration.form.items.fields.BankIdField
import com.zenberel.delivery.ui.banks.BankSelectedListener
import ru.mibetec.base.ui.base.BaseMoxyPresenter

class BankSelectorFieldPresenter(
    private val field: BankIdField
) : BaseMoxyPresenter<BankSelectorFieldView>(),
    BankSelectedListener {

    override fun onFirstViewAttach() {
        field.bankId?.let {
            viewState.selectBank(it)
        }
        viewState.setFieldTag(field.param.paramName)
        // A non-null result from validate() makes the view reload the bank list.
        if (field.validate() != null) {
            viewState.refreshBanks()
        }
    }

    override fun onBankSelected(bank: Bank) {
        field.bankId = bank.id
    }
}
