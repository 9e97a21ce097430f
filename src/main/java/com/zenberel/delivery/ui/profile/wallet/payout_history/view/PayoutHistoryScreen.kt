/*
 * Navigation entry for the payouts' list. Each build yields a new PayoutHistoryFragment, which
 * loads its own data when it starts.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_history.view

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.analytics.events.PayoutHistoryEvents

/** The payouts' list, opened from [source] (a button, a push). */
class PayoutHistoryScreen(private val source: PayoutHistoryEvents.Source) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = PayoutHistoryFragment()
}
