/*
 * Commands for the bank account block: its hints, the bank list and the chosen bank, the account
 * number and its length limit, the holder's name, and which parts and required marks are visible.
 * Each command keeps only its latest call for a re-attached view.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account

import com.zenberel.delivery.model.banks.local.Bank
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** The bank account block: the bank, the account number and the holder's name, with their hints. */
@AddToEndSingle
interface RegistrationV2BankAccountFieldView : MvpView {
    fun setBankHint(hint: String)

    fun setAccountNumberHint(hint: String)

    fun setAccountNumberVisible(visible: Boolean)

    fun setAccountHolderNameHint(hint: String)

    fun setAccountHolderNameVisible(visible: Boolean)

    fun setRequiredMarksVisible(visible: Boolean)

    /**
     * The number's length limit is set separately from its text. The view alone decides how it
     * applies the limit to what was typed.
     */
    fun setAccountNumberMaxLength(maxLength: Int)

    fun setBanks(banks: List<Bank>)

    fun setSelectedBank(bank: Bank?)

    fun setAccountNumber(accountNumber: String)

    fun setAccountHolderName(accountHolderName: String)
}
