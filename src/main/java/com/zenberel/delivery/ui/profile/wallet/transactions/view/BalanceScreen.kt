/*
 * Two navigation entries over the same BalanceFragment. BalanceScreen passes its balance through
 * newInstance, and WalletHomeScreen always passes null, so the wallet opens on the main balance
 * with its action buttons.
 */
package com.zenberel.delivery.ui.profile.wallet.transactions.view

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.balance.local.Balance

/** The [balance]'s page of the wallet; the main balance's for null. */
class BalanceScreen(private val balance: Balance?) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = BalanceFragment.newInstance(balance)
}

/** The wallet's first page: the main balance. */
class WalletHomeScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = BalanceFragment.newInstance(null)
}
