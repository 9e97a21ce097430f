/*
 * Builds a Cicerone screen for each place the banned page can go to. Every call makes a new Screen
 * for a router to open. Only the web view takes arguments: its url, title and error text.
 */
package com.zenberel.delivery.ui.waiting_page.banned

import com.github.terrakok.cicerone.Screen

/** The screens the banned page opens. */
interface BannedNavigator {
    fun createMainScreen(): Screen
    fun createStatisticsScreen(): Screen
    fun createCourierInfoScreen(): Screen
    fun createDocumentsScreen(): Screen
    fun createAddressScreen(): Screen
    fun createWalletRootScreen(): Screen
    fun createBannedWrapperScreen(): Screen
    fun createWebViewScreen(url: String, title: String, errorMessage: String): Screen
    fun createTopUpScreen(): Screen
    fun createLogoutScreen(): Screen
}
