/*
 * Navigation entry for one payout: it holds the transaction and passes it to
 * PayoutDetailsFragment.newInstance each time the fragment is built.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_details.view

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.courier.local.PayoutTransaction

/** A payout's details. */
class TransactionScreen(private val payoutTransaction: PayoutTransaction) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = PayoutDetailsFragment.newInstance(payoutTransaction)
}
