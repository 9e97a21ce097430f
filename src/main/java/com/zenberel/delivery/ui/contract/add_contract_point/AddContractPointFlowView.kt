/*
 * The host of the add-point flow; it only asks for the keyboard to be hidden, once per call and
 * never replayed.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

/** The flow that adds a point to the contract's route: choosing its address, then its photo. */
interface AddContractPointFlowView : MvpView {
    @OneExecution
    fun hideKeyboard()
}
