/*
 * The balance list and the main balance's page call these to open one balance, the points balance
 * or the transfer details.
 */
package com.zenberel.delivery.ui.profile.wallet.balance_picker.view

import com.zenberel.delivery.model.balance.local.Balance

/** What the choice among the courier's balances asks of the wallet's flow. */
interface BalancePickerListener {
    fun openBalance(balance: Balance)
    fun openPointsBalance()
    fun openVacs()
}
