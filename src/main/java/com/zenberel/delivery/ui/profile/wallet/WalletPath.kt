/*
 * Names the places in the wallet and maps them to and from the path part of an app link;
 * @JvmStatic lets Java callers call fromLink on the class itself.
 */
package com.zenberel.delivery.ui.profile.wallet

import com.zenberel.delivery.ui.main.appLinkSegments
import java.io.Serializable

/** A place inside the wallet, read from an app link (".../wallet/…"). */
sealed class WalletPath : Serializable {
    object Root : WalletPath()
    object Transactions : WalletPath()
    object PayoutHistory : WalletPath()
    object TopUp : WalletPath()
    object Vacs : WalletPath()
    object Withdraw : WalletPath()

    /** The link's path of this place, as [fromLink] reads it back. */
    val link: String
        get() = "/wallet" + when (this) {
            Root -> ""
            Transactions -> "/transactions"
            PayoutHistory -> "/payout-history"
            TopUp -> "/top-up"
            Vacs -> "/vacs"
            Withdraw -> "/withdraw"
        }

    companion object {
        @JvmStatic
        fun fromLink(link: String?): WalletPath {
            // Only the first segment after "wallet" counts: segments ending "wallet", "vacs", "x"
            // give Vacs. A link without "wallet", or with no known segment right after it, gives
            // Root.
            val segments = appLinkSegments(link).dropWhile { it != "wallet" }.drop(1)
            return when (segments.firstOrNull()) {
                "transactions" -> Transactions
                "payout-history" -> PayoutHistory
                "top-up" -> TopUp
                "vacs" -> Vacs
                "withdraw" -> Withdraw
                else -> Root
            }
        }
    }
}
