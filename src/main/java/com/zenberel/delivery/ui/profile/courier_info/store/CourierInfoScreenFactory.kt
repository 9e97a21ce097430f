/*
 * Builds the Cicerone screens that the profile's root screen navigates to. Each method returns a
 * ready Screen, and only the link and badge screens take a value chosen by the caller.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import com.github.terrakok.cicerone.Screen

/** The screens the profile's root screen opens. */
interface CourierInfoScreenFactory {
    fun createLinkScreen(url: String): Screen
    fun createNotificationBadgeScreen(hasBadge: Boolean): Screen
    fun createHelpScreen(): Screen
    fun createNotificationSettingsScreen(): Screen
    fun createAboutScreen(): Screen
    fun createPromoCodeScreen(): Screen
    fun createQuarantineScreen(): Screen
    fun createInfoScreen(): Screen
    fun createSettingsScreen(): Screen
    fun createStatisticsScreen(): Screen
    fun createProfileEditorScreen(): Screen
    fun createWalletScreen(): Screen
}
