/*
 * Maps each profile-flow navigation request to a newly constructed screen object or fragment
 * factory. Each result is built only from the method's own arguments or from fixed values. The
 * help screen carries the PROFILE source for analytics, and wallet destinations are built as
 * WalletPathScreen instances.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.profile.courier_info.view.CourierInfoScreen
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowScreenFactory
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragmentFactory
import com.zenberel.delivery.ui.profile.quarantine.QuarantineScreen
import com.zenberel.delivery.ui.profile.settings.SettingsScreen
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleActivityKey
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import com.zenberel.delivery.ui.help.HelpScreen
import ru.mibetec.model.analytics.events.HelpEvents
import notification.NotificationScreen
import rating.RatingInfoScreen
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.ui.courier.statistics.CourierStatisticsFragmentFactory
import wallet.WalletPathScreen

/**
 * The courier's analytics are its statistics; the wallet's flow opens at its root.
 */
class ProfileScreenFactory(
    private val courierProvider: CourierProvider,
    private val profileSettingsProvider: ProfileSettingsProvider,
) : ProfileFlowScreenFactory {
    override fun vehicleScreen(): SelectVehicleActivityKey {
        return SelectVehicleActivityKey()
    }

    override fun ratingInfoScreen(): RatingInfoScreen {
        // The boolean argument is fixed at false for every rating info screen opened from the
        // profile.
        return RatingInfoScreen(false)
    }

    override fun courierInfoScreen(): CourierInfoScreen {
        return CourierInfoScreen()
    }

    /**
     * The notification object is handed to the screen as given.
     */
    override fun notificationScreen(notification: Notification): NotificationScreen {
        return NotificationScreen(notification)
    }

    override fun helpScreen(): HelpScreen {
        // PROFILE marks the help screen as opened from the profile, unlike the AUTHORIZATION
        // source used during sign-in.
        return HelpScreen(HelpEvents.Source.PROFILE)
    }

    override fun promoCodeScreen(): PromoCodeFragmentFactory {
        return PromoCodeFragmentFactory()
    }

    override fun quarantineScreen(): QuarantineScreen {
        return QuarantineScreen()
    }

    override fun courierAnalyticsScreen(): CourierStatisticsFragmentFactory {
        return CourierStatisticsFragmentFactory()
    }

    /**
     * currentLocale may be null and is forwarded unchanged to SettingsScreen.
     */
    override fun settingsScreen(currentLocale: String?): SettingsScreen {
        return SettingsScreen(currentLocale)
    }

    override fun courierStatisticsScreen(): CourierStatisticsFragmentFactory {
        return CourierStatisticsFragmentFactory()
    }

    override fun walletFlowScreen(): WalletPathScreen {
        return WalletPathScreen(WalletPath.Root)
    }

    /**
     * Opens the wallet at any path the caller gives, whereas walletFlowScreen always uses
     * WalletPath.Root.
     */
    override fun walletScreen(path: WalletPath): WalletPathScreen {
        return WalletPathScreen(path)
    }
}
