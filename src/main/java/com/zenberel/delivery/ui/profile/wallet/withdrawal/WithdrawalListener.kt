/*
 * Implemented by the wallet's flow; WithdrawalFragment calls openPayoutHistory after a withdrawal
 * succeeds.
 */
package com.zenberel.delivery.ui.profile.wallet.withdrawal

import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection

/** What the payout request asks of the wallet's flow. */
interface WithdrawalListener {
    fun openPayoutHistory()
    fun openSettingsSection(section: ProfileSettingsSection)
}
