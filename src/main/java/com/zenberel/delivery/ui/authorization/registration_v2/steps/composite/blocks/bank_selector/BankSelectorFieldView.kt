/*
 * Commands for the bank block: its tag, refreshing the bank list, and marking a bank by id.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The bank block: a bank list the courier picks from. */
@AddToEndSingle
interface BankSelectorFieldView : MvpView {
    fun setFieldTag(tag: String)

    /**
     * Runs once and is not replayed, so re-attaching does not fetch again.
     */
    @OneExecution
    fun refreshBanks()

    fun selectBank(id: Int)
}
