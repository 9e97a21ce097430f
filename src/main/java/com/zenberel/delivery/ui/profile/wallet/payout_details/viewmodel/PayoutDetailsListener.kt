/*
 * Exits to the wallet's root or to an outside link.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_details.viewmodel

/** What a payout's details ask of the wallet's flow. */
interface PayoutDetailsListener {
    fun openRoot()
    fun openLink(link: String)
}
