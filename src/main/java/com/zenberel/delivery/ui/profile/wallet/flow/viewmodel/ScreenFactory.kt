/*
 * Builds the Cicerone Screen objects the wallet's flow navigates to, so the flow's coordinator
 * asks for a destination without knowing which fragment backs it. createBalanceScreen takes a
 * nullable Balance, as BalanceScreen does, where null means the main balance. createWebViewScreen
 * carries the page's title and the error text along with the URL.
 */
package com.zenberel.delivery.ui.profile.wallet.flow.viewmodel

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.balance.local.Balance
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import ru.mibetec.model.analytics.events.PayoutHistoryEvents
import ru.mibetec.model.courier.local.PayoutTransaction

/** The screens of the wallet's flow (navigation/WalletNavigation). */
interface ScreenFactory {
    fun createWalletHomeScreen(): Screen
    fun createEditSectionsScreen(section: ProfileSettingsSection): Screen
    fun createOrderDetailsScreen(orderId: Long): Screen
    fun createPayoutHistoryScreen(source: PayoutHistoryEvents.Source): Screen
    fun createLinkScreen(url: String): Screen
    fun createWebViewScreen(url: String, title: String, errorMessage: String): Screen
    fun createTopUpScreen(): Screen
    fun createTransactionScreen(payoutTransaction: PayoutTransaction): Screen
    fun createBalanceScreen(balance: Balance?): Screen
    fun createWithdrawalScreen(): Screen
    fun createBalancePickerScreen(): Screen
}
