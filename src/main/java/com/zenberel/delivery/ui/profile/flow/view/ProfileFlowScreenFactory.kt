/*
 * Builds the Cicerone screens of the profile tab's flow for FlowStore and ProfileCoordinator.
 * FlowStore calls notificationScreen only when it holds a notification, and passes walletScreen
 * the path carried by ProfilePath.Wallet.
 */
package com.zenberel.delivery.ui.profile.flow.view

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.ui.profile.wallet.WalletPath

/** The screens of the profile tab's flow. */
interface ProfileFlowScreenFactory {
    fun vehicleScreen(): Screen
    fun ratingInfoScreen(): Screen
    fun courierInfoScreen(): Screen
    fun notificationScreen(notification: Notification): Screen
    fun helpScreen(): Screen
    fun promoCodeScreen(): Screen
    fun quarantineScreen(): Screen
    fun courierAnalyticsScreen(): Screen
    fun settingsScreen(currentLocale: String?): Screen
    fun courierStatisticsScreen(): Screen
    fun walletFlowScreen(): Screen
    fun walletScreen(path: WalletPath): Screen
}
