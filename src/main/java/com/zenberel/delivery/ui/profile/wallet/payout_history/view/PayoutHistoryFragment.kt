/*
 * Sets the title when the view is made, then reloads the payouts on every onStart, so coming back
 * to the page shows fresh data. Each payout becomes a row of formatted amount and localized
 * status, and a tap passes it to the coordinator's openPayoutDetails. A failed load shows the
 * generic error in place of the rows.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_history.view

import android.os.Bundle
import android.view.View
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.wallet.WalletPageFragment
import com.zenberel.delivery.ui.profile.wallet.payout_history.viewmodel.PayoutHistoryListener
import com.zenberel.delivery.ui.profile.wallet.payout_history.viewmodel.toLocalizedStatus
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.courier.PayoutTransactionsProvider

/** The courier's payouts, newest first, each with its amount and status; a tap opens its details. */
class PayoutHistoryFragment : WalletPageFragment() {

    lateinit var payoutTransactionsProvider: PayoutTransactionsProvider
    lateinit var currencyFormatter: CurrencyFormatUtils
    lateinit var strings: StringResources

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.walletToolbar.title = strings.getString(R.string.wallet_payout_history)
    }

    override fun onStart() {
        super.onStart()
        val listener = findCoordinator<PayoutHistoryListener>()
        // load takes the request first, then the error branch, then the success branch.
        load(payoutTransactionsProvider.reload(), { showError(strings.getString(R.string.genericError)) }) { payouts ->
            showError(null)
            showRows(payouts.map { payout ->
                "${currencyFormatter.formatAmount(payout.amount)} ${payout.status.toLocalizedStatus(strings)}" to { listener.openPayoutDetails(payout) }
            })
        }
    }
}
