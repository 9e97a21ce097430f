/*
 * Implemented by the wallet's flow; a tapped row of the payouts' list hands its transaction over
 * here.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_history.viewmodel

import ru.mibetec.model.courier.local.PayoutTransaction

/** What the payouts' list asks of the wallet's flow. */
interface PayoutHistoryListener {
    fun openPayoutDetails(payoutTransaction: PayoutTransaction)
}
