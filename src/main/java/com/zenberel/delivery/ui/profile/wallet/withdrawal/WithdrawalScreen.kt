/*
 * Navigation entry that builds a new WithdrawalFragment each time it is opened.
 */
package com.zenberel.delivery.ui.profile.wallet.withdrawal

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The payout request. */
class WithdrawalScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = WithdrawalFragment()
}
