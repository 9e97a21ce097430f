/*
 * Implemented by the wallet's flow. openTopUp is used when in-app top-up is available, otherwise
 * openTopUpUrl with the configured URL.
 */
package com.zenberel.delivery.ui.profile.wallet.transactions.view

/** What a balance's screen (its amount and transactions) asks of the wallet's flow. */
interface TransactionsListener {
    fun openTransactionById(id: Long)
    fun openPayoutHistory()
    fun openWithdraw()
    fun openTopUp()
    fun openTopUpUrl(url: String)
    fun openLink(link: String)
}
