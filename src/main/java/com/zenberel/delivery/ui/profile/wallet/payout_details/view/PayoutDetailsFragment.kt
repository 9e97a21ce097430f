/*
 * Shows one payout taken from the fragment's arguments. Its localized status becomes the title and
 * its formatted amount the header. Below them come plain rows, one for each date that is present
 * and then the failure message if there is one. newInstance stores the payout under ARG_PAYOUT and
 * the argument delegate reads it back, so the fragment must be made through newInstance. None of
 * the rows here has a tap action.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_details.view

import android.os.Bundle
import android.view.View
import com.zenberel.delivery.ui.profile.wallet.WalletPageFragment
import com.zenberel.delivery.ui.profile.wallet.payout_history.viewmodel.toLocalizedStatus
import com.zenberel.utils.argument
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.courier.local.PayoutTransaction

/** A payout's amount, status and dates, and why it failed when it did. */
class PayoutDetailsFragment : WalletPageFragment() {

    lateinit var currencyFormatter: CurrencyFormatUtils
    lateinit var strings: StringResources

    private val payout: PayoutTransaction? by argument(ARG_PAYOUT)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument the page keeps whatever the base view shows by default.
        val payout = payout ?: return
        binding.walletToolbar.title = payout.status.toLocalizedStatus(strings)
        binding.walletHeader.text = currencyFormatter.formatAmount(payout.amount)
        showRows(listOfNotNull(payout.createdDateTime, payout.approvedDateTime, payout.completedDateTime)
            .map { it.toString() to null } + listOfNotNull(payout.failedMessage?.let { it to null }))
    }

    companion object {
        private const val ARG_PAYOUT = "payout"

        fun newInstance(payout: PayoutTransaction) = PayoutDetailsFragment().withArgument(ARG_PAYOUT, payout)
    }
}
