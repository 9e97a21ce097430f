package com.zenberel.delivery.ui.main.store

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.zenberel.delivery.model.migration.local.MigrationPopup
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsFragmentFactory
import com.zenberel.delivery.ui.onboarding.OnboardingScreen
import com.zenberel.delivery.ui.order_filter.OrderFilterScreen
import ru.mibetec.ui.announcement.AnnouncementFlowScreen

/** The screens the main screen opens. */
interface MainScreenFactory {
    fun onboardingScreen(onboarding: Onboarding): OnboardingScreen

    fun orderDetailsScreen(orderId: String): ActivityScreen

    fun announcementScreen(): AnnouncementFlowScreen

    fun migrationPopupScreen(migrationPopup: MigrationPopup): Screen

    fun goodsAndServicesTaxAgreementScreen(): ActivityScreen

    fun waitingPageScreen(): ActivityScreen

    fun orderFilterScreen(isFromCoverage: Boolean): OrderFilterScreen

    fun notificationSettingsScreen(): NotificationSettingsFragmentFactory

    fun goodsAndServicesTaxFormScreen(): ActivityScreen
}
