/*
 * Names a place inside the profile tab and converts it to and from a link path. link gives the
 * path of a place, and fromLink picks a place from a link's segments, leaving wallet sub-places to
 * WalletPath. Because it is Serializable, a place can be put in a Bundle.
 */
package com.zenberel.delivery.ui.profile

import com.zenberel.delivery.ui.main.appLinkSegments
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import java.io.Serializable

/** A place inside the profile tab: its root, promo codes, notifications or the wallet. */
sealed class ProfilePath : Serializable {
    object Root : ProfilePath()
    object PromoCodes : ProfilePath()
    object Notifications : ProfilePath()
    data class Wallet(val walletPath: WalletPath) : ProfilePath()

    /** The profile's settings, by the tags of their blocks. */
    object Settings {
        enum class Block(val tag: String) {
            /** The courier's bank (ProfileSettingsBankSelector), through which Sberbank takes the cash collected on delivery. */
            SBERBANK("bank"),
        }
    }

    /** The link's path of this place, as [fromLink] reads it back. */
    val link: String
        get() = when (this) {
            Root -> "/profile"
            PromoCodes -> "/promo-codes"
            Notifications -> "/notifications"
            is Wallet -> walletPath.link
        }

    companion object {
        /** .../wallet/… is the wallet, .../promo-codes the promo codes, .../notifications the messages; else Root. */
        @JvmStatic
        fun fromLink(link: String?): ProfilePath {
            val segments = appLinkSegments(link)
            // The checks run in order, so a link with both wallet and notifications segments opens
            // the wallet, and a link with none of the three opens Root.
            return when {
                "wallet" in segments -> Wallet(WalletPath.fromLink(link))
                "promo-codes" in segments -> PromoCodes
                "notifications" in segments -> Notifications
                else -> Root
            }
        }
    }
}
